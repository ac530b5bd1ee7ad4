/*
 * Binds RouterDevice entries to item_device rows showing address and identity, and passes a tap on
 * a row to onClick with that row's device. The list is fixed when the adapter is built and there
 * is no update method, so showing new data means setting a new adapter.
 */
package com.example.skynet_tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists devices on item_device (IP and identity); a tap hands the device to onClick.
 */
class DeviceAdapter(
    private val devices: List<RouterDevice>,
    private val onClick: (RouterDevice) -> Unit
) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIP: TextView = itemView.findViewById(R.id.tvIP)
        val tvIdentity: TextView = itemView.findViewById(R.id.tvIdentity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        holder.tvIP.text = device.ip
        holder.tvIdentity.text = device.identity
        // The listener is set again on every bind, so a recycled row reports the device it shows
        // now, not the one it first held.
        holder.itemView.setOnClickListener { onClick(device) }
    }

    override fun getItemCount(): Int = devices.size
}
