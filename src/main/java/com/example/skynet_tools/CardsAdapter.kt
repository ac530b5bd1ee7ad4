/*
 * Binds each CardItem to an item_card row. onCreateViewHolder inflates the row, and CardViewHolder
 * looks up its four text views once. onBindViewHolder then copies the serial, number, profile and
 * comment into them. The adapter reads the caller's mutable list on every bind and count, so a
 * change to that list shows only after the caller sends a notify call.
 */
package com.example.skynet_tools

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists generated cards on item_card. The list is the caller's own, so its changes show after a
 * notify call.
 */
class CardsAdapter(
    private val cards: MutableList<CardItem>
) : RecyclerView.Adapter<CardsAdapter.CardViewHolder>() {

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
        val tvCardNumber: TextView = itemView.findViewById(R.id.tvCardNumber)
        val tvCardProfile: TextView = itemView.findViewById(R.id.tvCardProfile)
        val tvCardDate: TextView = itemView.findViewById(R.id.tvCardDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        // The serial shown is the card's own stored index, one-based, not the row position.
        holder.tvIndex.text = card.index.toString()
        holder.tvCardNumber.text = card.number
        holder.tvCardProfile.text = card.profile
        holder.tvCardDate.text = card.comment
    }

    override fun getItemCount(): Int = cards.size
}
