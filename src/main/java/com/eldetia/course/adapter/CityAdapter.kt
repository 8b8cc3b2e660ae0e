/*
 * Drives a city picker list that mixes letter headers and city rows from a single list of pairs. A
 * pair with a null second element is a header showing its letter, and any other pair is a
 * clickable city row. City clicks are wired through CityBindClick with the holder, which carries
 * the adapter's listener. The adapter issues no change notifications when data is replaced.
 */
package com.eldetia.course.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Tuple2
import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.CitySelectBean
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.course.databinding.ItemAlphabetBinding
import com.eldetia.course.databinding.ItemCityBinding

class CityAdapter(val listener: (CityPreResponse) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_WORD = 1
        const val TYPE_CITY = 2
    }

    /**
     * Each entry is (letter, city): a null city marks a header row, and a non-null city marks a
     * city row.
     */
    var data = ArrayList<Tuple2<String, CitySelectBean?>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_WORD) {
            val binding = ItemAlphabetBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )

            AlphabetViewHolder(binding)
        } else {
            val binding = ItemCityBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )

            // Every city holder receives the same listener the adapter was built with.
            CityViewHolder(binding, listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AlphabetViewHolder) {
            holder.bind(data[position].a ?: "")
        } else if (holder is CityViewHolder) {
            holder.bind(data[position].b)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * The view type comes only from the second element. For example, ("B", null) is TYPE_WORD and
     * ("B", a city) is TYPE_CITY.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].b == null) {
            TYPE_WORD
        } else {
            TYPE_CITY
        }
    }

    inner class AlphabetViewHolder(private val binding: ItemAlphabetBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(word: String) {
            binding.tvAlphabet.text = word
        }

    }

    inner class CityViewHolder(
        private val binding: ItemCityBinding, val listener: (CityPreResponse) -> Unit
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(city: CitySelectBean?) {
            binding.tvCity.run {
                text = city?.name ?: ""
                // The click handler is rebuilt on every bind, so a recycled row reacts to the city
                // it now shows.
                clicksWithThrottle(
                    CityBindClick(city, this@CityViewHolder),
                )
            }
        }

    }

}
