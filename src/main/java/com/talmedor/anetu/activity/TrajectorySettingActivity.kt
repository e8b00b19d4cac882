/*
 * Lets the user pick which product's trajectory to view and toggle the shared TrajectorySetting
 * display flags, then reports what changed when the screen is destroyed. The setting state lives
 * in the TrajectorySetting values themselves, and the grid checkboxes write to them directly. So
 * the class snapshots their show flags at construction and compares them again in onDestroy.
 * Products arrive as intent extras and are shown as a radio group whose button ids are positions
 * in the combined list; the checked button is read back on exit. Changes are posted on the default
 * EventBus as TrajectorySettingChanged and PointStateChangedEvent.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.LayoutId
import com.garrolia.xintent.XIntent.Companion.with
import androidx.core.view.children
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.readExtraList
import com.garrolia.xintent.toInt
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.HistoryProd
import com.talmedor.anetu.common.data.ProdData
import com.talmedor.anetu.common.data.prod.IProdWithDate
import com.talmedor.anetu.common.data.prod.isHistoryProd
import org.greenrobot.eventbus.EventBus

class TrajectorySettingActivity : BaseActivity() {
    private lateinit var selectedProd: IProdWithDate
    private lateinit var historyProdList: List<HistoryProd>
    /**
     * Captured when the activity object is constructed, before any checkbox can change the shared
     * flag, so onDestroy can tell whether the user toggled it.
     */
    private val EFENCE_SHOW_INIT = TrajectorySetting.ELECTRONIC_FENCE.show
    private val FORTIFY_SHOW_INIT = TrajectorySetting.FORTIFY.show
    /**
     * Snapshot of the icon settings' flags taken at construction; a different string in onDestroy
     * triggers PointStateChangedEvent.
     */
    private val pointsStateInit = getPointsState()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trajectory_setting)
        historyProdList = with(this)?.readExtraList<HistoryProd>() ?: listOf()
        val prodList: List<ProdData> = with(this)?.readExtraList() ?: listOf()
        // The selected product extra is required; the !! throws if it is absent.
        selectedProd = with(this)?.readExtra<IProdWithDate>()!!
        // Current products come before history products, so a button's id (its index here) and the
        // indexOf lookup in initProds refer to the same order.
        val prodCandis = ArrayList<IProdWithDate>().apply {
            addAll(prodList)
            addAll(historyProdList)
        }
        initProds(prodCandis, selectedProd)
        findViewById<RecyclerView>(R.id.settingsRV).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.settingsRV).adapter = AdapterX(
            context, SettingHolder::class,
            TrajectorySetting.values().toList(),
            onCheckedChangeListener
        )
        findViewById<CheckBox>(R.id.addLBS2Route).isChecked = TrajectoryActivity.addLBS2Route
    }

    /**
     * Each checkbox carries its TrajectorySetting as tag, set in SettingHolder.update, and writes
     * its checked state straight into that setting's shared show flag.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        (buttonView.tag as TrajectorySetting).show = isChecked
    }

    /**
     * Show state of every setting that has an icon, used to detect point display changes.
     */
    private fun getPointsState(): String {
        // Each entry is the setting name followed by its show flag as an int, joined with the
        // default separator, so flipping any one icon setting changes the string.
        return TrajectorySetting.values().filter { it.icon != null }.joinToString { it.name + it.show.toInt() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a checked button that differs from the product passed in counts as a new product;
        // reselecting the original gives null.
        val newProd = findViewById<RadioGroup>(R.id.productsRadioGroup).children.firstOrNull { (it as RadioButton).isChecked }?.run {
            tag as IProdWithDate?
        }?.takeIf { it != selectedProd }
        val fortifyChanaged = FORTIFY_SHOW_INIT != TrajectorySetting.FORTIFY.show
        val efenceChanaged = EFENCE_SHOW_INIT != TrajectorySetting.ELECTRONIC_FENCE.show
        val lbsChanged: Boolean = TrajectoryActivity.addLBS2Route != findViewById<CheckBox>(R.id.addLBS2Route).isChecked
        // The TrajectoryActivity flag is updated before the event is posted, so receivers read the
        // new value.
        if (lbsChanged) {
            TrajectoryActivity.addLBS2Route = findViewById<CheckBox>(R.id.addLBS2Route).isChecked
        }
        if (newProd != null || fortifyChanaged || efenceChanaged || lbsChanged) {
            EventBus.getDefault().post(TrajectorySettingChanged(newProd, fortifyChanaged, efenceChanaged, lbsChanged))
        }
        // Changes to point visibility are reported in their own event, separate from the other
        // settings.
        if (pointsStateInit != getPointsState()) {
            EventBus.getDefault().post(PointStateChangedEvent())
        }
    }

    private fun initProds(prods: List<IProdWithDate>, selectProd: IProdWithDate?) = prods.apply {
        LayoutInflater.from(context).let { inflater ->
            findViewById<RadioGroup>(R.id.productsRadioGroup).removeAllViews()
            forEachIndexed { i, it ->
                findViewById<RadioGroup>(R.id.productsRadioGroup).addView((inflater.inflate(
                    R.layout.radio_button_circle_theme,
                    findViewById<RadioGroup>(R.id.productsRadioGroup),
                    false
                ) as RadioButton).apply {
                    id = i
                    tag = it
                    // History products are numbered by their place in historyProdList, not in the
                    // combined list. For example, two current products and one history product get
                    // ids 0, 1 and 2, and label numbers 1, 2 and 1, with a different label prefix
                    // for the history product.
                    var index = i
                    if (it.isHistoryProd()) {
                        index = historyProdList.indexOf(it)
                    }
                    text =
                        if (it.isHistoryProd()) "历史设备${index + 1}：${it.prodNum}" else "设备${index + 1}：${it.prodNum}"
                    setCompoundDrawablesWithIntrinsicBounds(
                        if (it.isWired) R.drawable.prod_icon_wired else R.drawable.prod_icon_wireless, 0, 0, 0)
                })
            }
        }
        selectProd?.also {
            // Checks the button whose id equals the selected product's index in the combined list;
            // indexOf gives -1 when the product is absent, which leaves no button checked.
            findViewById<RadioGroup>(R.id.productsRadioGroup).check(it.run { indexOf(this) })
        }
    }

    @LayoutId(R.layout.checbox_circle_theme)
    class SettingHolder(v: View, onCheckedChangeListener: CompoundButton.OnCheckedChangeListener) : IViewHolder<TrajectorySetting>(v) {
        private val cb = v as CheckBox
        init {
            cb.setOnCheckedChangeListener(onCheckedChangeListener)
        }

        override fun update(data: TrajectorySetting, position: Int) {
            // The tag is set before isChecked, so a listener fired on a recycled view writes to
            // this row's setting, which already holds that value.
            cb.tag = data
            cb.text = data.label
            cb.isChecked = data.show
            // Compound drawables come in left, top, right, bottom order; only the right slot is
            // replaced, and a null icon clears it.
            val draws = cb.compoundDrawables
            draws[2] = data.icon?.let { ContextCompat.getDrawable(cb.context, it) }
            cb.setCompoundDrawablesWithIntrinsicBounds(draws[0], draws[1], draws[2], draws[3])
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                (buttonView.tag as TrajectorySetting).show = isChecked
            }
        }
    }
}
