/*
 * Lists Bluetooth devices by name in a RecyclerView. Each row has one button whose label starts
 * from the device's bond state. Pairing and connecting go through the hosting activity, which must
 * be a PairDevice. With any other context, only the labels change. Once a device is bonded, the
 * button's label holds the connection state between taps. "Connect" asks PairDevice to connect,
 * and any other label asks it to clear the connection. An unbonded device is sent a bond request
 * and then a connect call in the same tap.
 */
package com.talravik.sanjivani.adapters

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talravik.sanjivani.PairDevice
import com.talravik.sanjivani.R

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.item_bles.view.*

import java.lang.reflect.Method
import java.util.ArrayList

class BleAdapter(
    internal var context: Context,
    internal var list: ArrayList<BluetoothDevice>
) : RecyclerView.Adapter<BleAdapter.ViewHolder>(){

    private var btSocket: BluetoothSocket? = null

    /**
     * The list is held by reference, so the count follows the caller's changes once the caller
     * notifies the adapter.
     */
    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bles, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.itemView.tv_bles.text = list[position].name

        // Binding always resets a bonded device's label to "Connect" and an unbonded one's to
        // "Pair".
        if(list[position].bondState == BluetoothDevice.BOND_BONDED)
            holder.itemView.btn_pair.text = "Connect"
        else
            holder.itemView.btn_pair.text = "Pair"


        holder.itemView.btn_pair.setOnClickListener {
            val device = list[position]

            // On a bonded device the label holds the state, as in BlueAdapter: "Connect" connects,
            // and any other label clears the connection held by PairDevice and resets the label.
            if(device.bondState == BluetoothDevice.BOND_BONDED) {

                // The label is lowercased before comparing, so "Connect" matches and "Disconnect"
                // goes to the else branch.
                if (holder.itemView.btn_pair.text.toString().toLowerCase() == "connect") {
                    if(context is PairDevice)
                        (context as PairDevice).bconnect(device, context)
                    holder.itemView.btn_pair.text = "Disconnect"
                } else {
                    if(context is PairDevice)
                        (context as PairDevice).clearBConnection()
                    holder.itemView.btn_pair.text = "Connect"
                }

            }else{

                // The bond request is made through reflection, and bconnect is called as soon as
                // that call returns. The label becomes "Disconnect" whether or not either step
                // worked.
                Toasty.success(context, "Pairing").show()
                pairDevice(device)

                Toasty.success(context, "Creating Connection").show()
                if(context is PairDevice){
                    (context as PairDevice).bconnect(device, context)
                }
                holder.itemView.btn_pair.text = "Disconnect"

            }

        }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Looks up a createBond overload that takes an int through reflection and invokes it with 1. A
     * missing method or a failed invoke is printed and swallowed, so the caller carries on as if
     * pairing had started.
     */
    private fun pairDevice(device: BluetoothDevice) {
        try {
            val method: Method =  device.javaClass.getMethod("createBond", Integer.TYPE)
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
