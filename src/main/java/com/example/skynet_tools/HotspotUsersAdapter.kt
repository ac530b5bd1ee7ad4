/*
 * Binds a mutable list of hotspot user records, each a string map, into rows that show the name,
 * MAC address, traffic counts, profile, a status label and an expiry comment, and lets each row
 * act on its user on the router. onBindViewHolder reads the row's map, derives the status from the
 * "disabled" and "uptime" keys, and wires the switch and buttons. These send their commands from
 * IO coroutines through RouterSession. Results come back on the main thread, where the list is
 * changed in place and the matching row is notified. appendList and resetList let the caller page
 * data in or clear it, and every change works on the very list passed to the constructor.
 */
package com.example.skynet_tools

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotspotUsersAdapter(
    private val users: MutableList<Map<String, String>>

) : RecyclerView.Adapter<HotspotUsersAdapter.UserViewHolder>() {

    /**
     * Looks up the row's child views once per inflated row; the status and comment text views are
     * instead looked up on every bind in onBindViewHolder.
     */
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val tvMacAddress: TextView = itemView.findViewById(R.id.tvMacAddress)
        val tvPacketsIn: TextView = itemView.findViewById(R.id.tvPacketsIn)
        val tvPacketsOut: TextView = itemView.findViewById(R.id.tvPacketsOut)
        val tvProfile: TextView = itemView.findViewById(R.id.tvProfile)
        val btnEnable: Button = itemView.findViewById(R.id.btnEnable)
        val btnDisable: Button = itemView.findViewById(R.id.btnDisable)
        val btnDelete: Button = itemView.findViewById(R.id.btnDelete)
        val btnMacDefault: Button = itemView.findViewById(R.id.btnMacDefault)
        val statusIndicator: View = itemView.findViewById(R.id.statusIndicator)
        val switchEnable: Switch = itemView.findViewById(R.id.switchEnable)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still gets the parent's layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // The position indexes the list directly, so every change to users needs a matching notify
        // call before the next bind.
        val user = users[position]

        val userName = user["name"] ?: "Unknown"
        holder.tvUserName.text = userName


        holder.tvMacAddress.text = user["mac-address"] ?: "MAC"

        val cairoMedium = ResourcesCompat.getFont(holder.itemView.context, R.font.cairo_medium)


        // قراءة عدد البايتات المرفوعة والمنزلة
        val bytesIn = user["bytes-in"]?.toLongOrNull() ?: 0L
        // A missing or non-numeric byte count becomes 0 and is shown as "0 B".
        val bytesOut = user["bytes-out"]?.toLongOrNull() ?: 0L

        holder.tvPacketsIn.text = "الرفع: ${formatDataSize(bytesIn)}"
        holder.tvPacketsOut.text = "التنزيل: ${formatDataSize(bytesOut)}"
        holder.tvProfile.text = "الباقة: ${user["profile"] ?: "N/A"}"

// تطبيق الخط برمجيًا على العناصر

        holder.tvPacketsIn.typeface = cairoMedium
        holder.tvPacketsOut.typeface = cairoMedium
        holder.tvProfile.typeface = cairoMedium

// ✅ حالة المستخدم
        val isDisabled = user["disabled"] == "true"
        val uptime = user["uptime"] ?: "00:00:00"
        // Disabled wins over uptime. A missing uptime falls back to "00:00:00", so it lands in the
        // second case, as does "0s".
        val statusText = when {
            isDisabled -> "تم استخدامه"
            uptime == "00:00:00" || uptime == "0s" -> "جديد"
            else -> "قيد الاستخدام"
        }

        val tvStatus = holder.itemView.findViewById<TextView>(R.id.tvStatus)
        tvStatus.text = "الحالة: $statusText"
        tvStatus.typeface = cairoMedium

// لون الحالة حسب المستخدم
        val statusColor = when (statusText) {
            "جديد" -> Color.parseColor("#2196F3")              // أزرق
            "قيد الاستخدام" -> Color.parseColor("#9C27B0")     // بنفسجي
            else -> Color.parseColor("#F44336")                // أحمر (تم استخدامه)
        }
        // The colour is chosen by matching the label text picked above, so the two when blocks
        // must keep identical strings.
        tvStatus.setTextColor(statusColor)


        val tvComment = holder.itemView.findViewById<TextView>(R.id.tvComment)

        val rawComment = user["comment"] ?: ""
        // Repeats the uptime test used for the status label's second case.
        val isJustCreated = uptime == "00:00:00" || uptime == "0s"

        if (!isDisabled && !isJustCreated && rawComment.isNotEmpty()) {
            // إظهار التعليق فقط إذا بدأ الكرت باستهلاك الوقت ولم يُستخدم كاملاً
            tvComment.text = "زمن انتهاء الكرت:\n$rawComment"
            tvComment.visibility = View.VISIBLE
            tvComment.typeface = cairoMedium

            // ضبط المسافة بين الأسطر
            tvComment.setLineSpacing(-6f, 0.7f) // سالب لتقليل المسافة، ومضاعف للتحكم الإضافي
        } else {
            // إخفاء التعليق إذا لم يبدأ استهلاك الوقت أو استُخدم الكرت أو لا يوجد تعليق
            tvComment.visibility = View.GONE
        }


        // ✅ تنسيق Switch حسب حالة المستخدم
        val activeColor = Color.parseColor("#4CAF50") // أخضر
        val inactiveColor = Color.parseColor("#F44336") // أحمر

        // A recycled holder still carries the previous row's listener. Clearing it before
        // isChecked is set stops that listener from firing and sending a command for another user.
        holder.switchEnable.setOnCheckedChangeListener(null)

        // Any value other than exactly "true", including a missing key, shows the user as enabled.
        holder.switchEnable.isChecked = user["disabled"] != "true"
        holder.switchEnable.text = if (holder.switchEnable.isChecked) "مفعل" else "معطل"

        // لون الدائرة
        val circle = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setColor(if (holder.switchEnable.isChecked) activeColor else inactiveColor)
        // The indicator, the track and the switch text all take the same green or red from
        // isChecked, so they stay in step.
        holder.statusIndicator.background = circle

        // لون الخلفية (track)
        holder.switchEnable.trackTintList = ColorStateList.valueOf(
            if (holder.switchEnable.isChecked) activeColor else inactiveColor
        )

        // تلوين النص
        holder.switchEnable.setTextColor(
            if (holder.switchEnable.isChecked) activeColor else inactiveColor
        )

        // مستمع التغيير
        holder.switchEnable.setOnCheckedChangeListener { _, isChecked ->
            val color = if (isChecked) activeColor else inactiveColor

            // إعادة رسم الدائرة
            val newCircle = GradientDrawable()
            newCircle.shape = GradientDrawable.OVAL
            newCircle.setColor(color)
            holder.statusIndicator.background = newCircle

            // تحديث النص
            holder.switchEnable.text = if (isChecked) "مفعل" else "معطل"

            // تحديث شريط الـ switch
            holder.switchEnable.trackTintList = ColorStateList.valueOf(color)

            // تلوين النص
            holder.switchEnable.setTextColor(color)
        }

// تحديث تلقائي عند التغيير في الـ Switch
        holder.switchEnable.setOnCheckedChangeListener { _, isChecked ->
            // ✅ اختيار اللون
            val color = if (isChecked) activeColor else inactiveColor

            // ✅ تحديث الـ Switch نفسه
            holder.switchEnable.text = if (isChecked) "مفعل" else "معطل"
            holder.switchEnable.trackTintList = ColorStateList.valueOf(color)
            holder.switchEnable.setTextColor(color)

            // ✅ إعادة رسم الدائرة الخاصة بالمؤشر
            val newCircle = GradientDrawable()
            newCircle.shape = GradientDrawable.OVAL
            newCircle.setColor(color)
            holder.statusIndicator.background = newCircle

            // ✅ تنفيذ أمر في ميكروتك في الخلفية
            CoroutineScope(Dispatchers.IO).launch {
                // The row's map takes the new state only once the router has it, and the row is
                // bound again from it, so a failed command, or none sent for want of a
                // connection, puts the switch back.
                val done = RouterSession.executeUserCommand("/ip/hotspot/user/set .id=${user[".id"]} disabled=${if (isChecked) "no" else "yes"}")
                withContext(Dispatchers.Main) {
                    // indexOf compares maps by content and returns the first equal row. If that
                    // row was removed or replaced meanwhile, it returns -1 and nothing changes.
                    val index = users.indexOf(user)
                    if (index < 0) return@withContext
                    // Kotlin's map plus builds a new map rather than changing the old one. Turning
                    // the switch off stores "true" and turning it on stores "false".
                    if (done) users[index] = user + ("disabled" to (!isChecked).toString())
                    notifyItemChanged(index)
                }
            }
        }


        // The enable, disable and MAC buttons send their command and silently ignore a missing
        // connection or any exception. They neither change the list nor refresh the row, so the
        // shown state changes only on a later bind or reload.
        holder.btnEnable.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    RouterSession.apiConnection?.execute("/ip/hotspot/user/set .id=${user[".id"]} disabled=no")
                } catch (_: Exception) { }
            }
        }

        holder.btnDisable.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    RouterSession.apiConnection?.execute("/ip/hotspot/user/set .id=${user[".id"]} disabled=yes")
                } catch (_: Exception) { }
            }
        }

        holder.btnDelete.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // When apiConnection is null, the safe call yields null and the elvis operator
                    // returns before the row is touched. An exception also leaves the row in
                    // place.
                    RouterSession.apiConnection?.execute("/ip/hotspot/user/remove .id=${user[".id"]}")
                        ?: return@launch
                    // The removed user's row goes at once.
                    withContext(Dispatchers.Main) {
                        val index = users.indexOf(user)
                        // Removing and notifying at the same index keeps the adapter's positions
                        // in step with the list.
                        if (index >= 0) { users.removeAt(index); notifyItemRemoved(index) }
                    }
                } catch (_: Exception) { }
            }
        }

        holder.btnMacDefault.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    RouterSession.apiConnection?.execute("/ip/hotspot/user/set .id=${user[".id"]} mac-address=00:00:00:00:00:00")
                } catch (_: Exception) { }
            }
        }

    }

    override fun getItemCount(): Int = users.size

    /**
     * Clears the constructor's list itself, so any caller holding that list sees it emptied too.
     */
    fun resetList() {
        users.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself rather than a copy, so later adapter changes show through
     * it.
     */
    fun getCurrentList(): List<Map<String, String>> = users

    fun appendList(newUsers: List<Map<String, String>>) {
        // The size taken before addAll is the first new position. For example, 20 existing users
        // and 10 new ones give notifyItemRangeInserted(20, 10); an empty batch notifies a range of
        // zero.
        val startIndex = users.size
        users.addAll(newUsers)
        notifyItemRangeInserted(startIndex, newUsers.size)
    }


    /**
     * Steps by 1024 and keeps two decimals. For example, 1536 bytes gives 1536 / 1024.0 = 1.5,
     * shown as "1.50 KB", and 5242880 gives "5.00 MB". String.format uses the default locale, so
     * the decimal separator may be a comma.
     */
    private fun formatDataSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> String.format("%.2f KB", bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> String.format("%.2f MB", bytes / (1024 * 1024.0))
            else -> String.format("%.2f GB", bytes / (1024 * 1024 * 1024.0))
        }
    }



}
