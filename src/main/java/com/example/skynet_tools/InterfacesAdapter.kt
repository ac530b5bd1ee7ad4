package com.example.skynet_tools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the router's interfaces on item_interface: a wireless icon for wlan/wifi/wireless types and
 * an ethernet icon for the rest, a green dot when running and a red one when not. A tap hands the
 * interface name to onClick.
 */
class InterfacesAdapter(
    private val interfaces: ArrayList<RouterInterface>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<InterfacesAdapter.InterfaceViewHolder>() {

    class InterfaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val statusIndicator: View = itemView.findViewById(R.id.statusIndicator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterfaceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_interface, parent, false)
        return InterfaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: InterfaceViewHolder, position: Int) {
        val iface = interfaces[position]
        holder.tvName.text = iface.name
        val wireless = listOf("wlan", "wifi", "wireless").any { iface.type.contains(it, ignoreCase = true) }
        holder.ivIcon.setImageResource(if (wireless) R.drawable.ic_wifi else R.drawable.ic_ethernet)
        holder.statusIndicator.setBackgroundColor(if (iface.running) Color.GREEN else Color.RED)
        holder.itemView.setOnClickListener { onClick(iface.name) }
    }

    override fun getItemCount(): Int = interfaces.size

    fun updateList(newList: List<RouterInterface>) {
        interfaces.clear()
        interfaces.addAll(newList)
        notifyDataSetChanged()
    }
}
