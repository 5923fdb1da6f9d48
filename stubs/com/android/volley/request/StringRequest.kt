// Stand-in for VolleyPlus's com.android.volley.request package, which no registry here serves:
// its StringRequest is handed on to the served Volley's.
package com.android.volley.request

typealias StringRequest = com.android.volley.toolbox.StringRequest
