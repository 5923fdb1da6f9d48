// Stand-in for VolleyPlus's com.android.volley.error package, which no registry here serves: its
// VolleyError is handed on to the served Volley's.
package com.android.volley.error

typealias VolleyError = com.android.volley.VolleyError
