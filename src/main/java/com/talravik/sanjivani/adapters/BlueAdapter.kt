/*
 * Lists Bluetooth devices in a RecyclerView as name plus address, or address alone when the name
 * is null. Connecting goes through the Fragment passed in, and only when it is a HomeFragment. The
 * button label starts from the bond state and then holds the connection state. For a bonded
 * device, "Connect" asks HomeFragment to connect, and any other label asks it to clear the
 * connection. For an unbonded device, a tap only sends a bond request through reflection and
 * relabels the button.
 */
package com.talravik.sanjivani.adapters

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.talravik.sanjivani.R
import com.talravik.sanjivani.ui.home.HomeFragment

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.item_bles.view.*

import java.lang.reflect.Method
import java.util.ArrayList

class BlueAdapter(
    internal var context: Context,
    internal var frag: Fragment,
    internal var list: ArrayList<BluetoothDevice>
) :
    RecyclerView.Adapter<BlueAdapter.ViewHolder>() {

    private var btSocket: BluetoothSocket? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bles, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // For example, a device named Pump with address AA:BB:CC:DD:EE:FF shows "Pump
        // AA:BB:CC:DD:EE:FF". Without a name, the row shows just the address.
        if (list[position].name != null)
            holder.itemView.tv_bles.text = list[position].name + " " + list[position].address
        else
            holder.itemView.tv_bles.text = list[position].address

        // Each bind resets a bonded device to "Connect" and an unbonded one to "Pair", replacing
        // any label set by an earlier tap.
        if (list[position].bondState == BluetoothDevice.BOND_BONDED)
            holder.itemView.btn_pair.text = "Connect"
        else
            holder.itemView.btn_pair.text = "Pair"


        holder.itemView.btn_pair.setOnClickListener {
            val device = list[position]

            if (device.bondState == BluetoothDevice.BOND_BONDED) {

                // If the fragment is not a HomeFragment, tapping a bonded device changes neither
                // the label nor any connection.
                if (frag is HomeFragment) {

                    // Lowercasing makes "Connect" match. "DisConnect" becomes "disconnect", so a
                    // second tap takes the clearing branch.
                    if (holder.itemView.btn_pair.text.toString().toLowerCase() == "connect") {
                        Toasty.success(context, "Creating Connection").show()
                        (frag as HomeFragment).bconnect(device, context)
                        holder.itemView.btn_pair.text = "DisConnect"
                    } else {
                        (frag as HomeFragment).clearBConnection()
                        holder.itemView.btn_pair.text = "Connect"
                    }


                }

            } else {

                // This branch only requests a bond, and no connect call is made. Because the label
                // is now "DisConnect", the next tap on the same row, once the device is bonded,
                // calls clearBConnection.
                Toasty.success(context, "Pairing").show()
                pairDevice(device)



                Toasty.success(context, "Creating Connection").show()
                holder.itemView.btn_pair.text = "DisConnect"

            }

        }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Calls a createBond overload that takes an int through reflection, passing 1. Any exception
     * is printed and swallowed, so the toasts and relabelling that follow run either way.
     */
    private fun pairDevice(device: BluetoothDevice) {
        try {
            val method: Method = device.javaClass.getMethod("createBond", Integer.TYPE)
            method.invoke(device, 1)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    private fun unpairDevice(device: BluetoothDevice) {
        try {
            val method = device.javaClass.getMethod("removeBond", Integer.TYPE)
            method.invoke(device, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
