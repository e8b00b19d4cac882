/*
 * Runs a dialog that puts one vehicle into follow groups and takes it out of them. showDialog
 * first loads the user's groups, which are cached unless a reload is forced, and splits them by
 * name into dynamic and static groups. It then builds a chip list holding the dynamic groups the
 * vehicle already belongs to, every static group and a trailing "+" item. Each FollowGroup's
 * isSelect is compared with followInfos, the existing follows, to find a newly picked group.
 * Committing follows the vehicle into that group; unchecking a group it already follows asks for
 * confirmation and removes the follow. Both paths refresh DataBuffer and post a FollowCarRequest
 * on EventBus.
 */
package com.talmedor.anetu.util

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.LayoutId
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.data.DefaultInputSetting
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.FollowGroup
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.FollowCarRequest
import com.talmedor.anetu.net.API
import com.talmedor.anetu.net.ApiHolder
import com.talmedor.anetu.share.util.ReportAgent

import org.greenrobot.eventbus.EventBus

class FollowVehicleHandler(val context: Context, private val followInfos: MutableList<FollowInfo>) {
    val datas: MutableList<FollowGroup> = ArrayList()
    private lateinit var groupRecyclerView: RecyclerView
    private val api: ApiHolder = API.api
    private lateinit var commit: TextView
    private lateinit var dialog: Dialog
    private lateinit var remark: EditText
    private val inputSetting: DefaultInputSetting
    /**
     * Set by each showDialog call; followGroupIds and both follow requests read it.
     */
    private var vehicleId: Long = 0
    var allFollowGroups: List<FollowGroup> = emptyList()
    /**
     * Assigned only when a fetch returns groups, and initSelectStatus reads it. An empty fetch
     * never calls back, so the dialog is never built.
     */
    private lateinit var dynamicGroups: List<FollowGroup>
    private lateinit var staticGroups: List<FollowGroup>
    /**
     * The "+" chip, with id -1 set in init; clicking it opens the add-group input instead of
     * toggling a selection.
     */
    private val groupAdd: FollowGroup = FollowGroup()
    /**
     * Holds the last follow request so the second commit step can post it.
     */
    private var request: FollowCarRequest? = null
    private val onGroupClicked = View.OnClickListener { v -> onGroupClicked(v) }

    fun showDialog(vehicleId: Number) {
        this.vehicleId = vehicleId.toLong()
        // The dialog step runs only after fetchFollowGroups calls back and next() is invoked.
        Waterfall
            .flow {
                fetchFollowGroups {
                    next()
                }
            }
            .flow {
                dialog = App.helper.showDialog(context, R.layout.followe_vehicle_dialog_layout)
                App.helper.enableDialogInputMethod(
                    dialog
                )
                groupRecyclerView = dialog.findViewById(R.id.groups)
                remark = dialog.findViewById(R.id.editTextRemark)
                commit = dialog.findViewById(com.garrolia.R.id.buttonCommit)
                commit.setOnClickListener { followVehicleWithGroup() }
                // Commit stays disabled until newFollowGroup finds a group the vehicle does not
                // follow yet.
                commit.isEnabled = false
                dialog.setCanceledOnTouchOutside(true)
                // A tap outside closes the dialog only while the remark is empty, so typed text is
                // not lost by a stray tap.
                remark.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(editable: Editable) {
                        dialog.setCanceledOnTouchOutside(
                            remark.length() == 0
                        )
                    }
                })
                // datas must be filled before the adapter is attached, since the adapter renders
                // that list.
                initSelectStatus()
                groupRecyclerView.asFlowLayout()
                groupRecyclerView.adapter = AdapterX(
                    context,
                    Holder::class,
                    datas,
                    onGroupClicked
                )
            }
    }

    fun fetchFollowGroups(
        force: Boolean = false,
        cb: () -> Unit,
    ) {
        // Cached groups are reused unless force is set; addFollowGroup forces a reload so the new
        // group appears.
        if (!force && allFollowGroups.isNotEmpty()) {
            cb()
        } else {
            api.fetchFollowGroups(context.getUser().userId).subscribeX(context) {
                // A null payload counts as empty, which shows a message and skips cb.
                allFollowGroups = it.data ?: emptyList()
                if (allFollowGroups.isNotEmpty()) {
                    // groups with these names are the dynamic ones
                    val dyncNames = ("电子围栏、原地设防、线路偏离"
                            + "、动车提醒").split("、")
                    dynamicGroups = allFollowGroups.filter {
                        dyncNames.contains(
                            it.name
                        )
                    }
                    staticGroups = allFollowGroups.filter {
                        !dyncNames.contains(
                            it.name
                        )
                    }
                    cb()
                } else {
                    App.helper.showDialog(context, "未获取到关注分组")
                }
            }
        }
    }

    /**
     * Recomputed from followInfos on every read, so removals by cancelFollow are seen at once.
     */
    private val followGroupIds: List<Int?> get() = followInfos.filter { fo -> fo.vehicleId == vehicleId }.map { f -> f.groupId }

    private fun initSelectStatus() {
        val groups = followGroupIds
        datas.clear()
        // Dynamic groups are listed only when the vehicle already belongs to them; onGroupClicked
        // refuses to uncheck them.
        datas.addAll(dynamicGroups.filter { fo -> groups.contains(fo.id) })
        datas.addAll(staticGroups)
        datas.add(groupAdd)
        // Every chip's selection is reset from the saved follows, so any unsaved pick is dropped.
        for (group in datas) group.isSelect = groups.contains(group.id)
    }

    private fun addFollowGroup() {
        // The input setting rejects empty names. After the group is added, the list is rebuilt
        // from a forced reload.
        App.helper.showDefaultInputDialog(context, inputSetting) { groupName ->
            api.addFollowGroup(
                context.getUser().userId,
                groupName,
            ).subscribeX(context) {
                fetchFollowGroups(true) {
                    initSelectStatus()
                    groupRecyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun cancelFollow(v: CheckBox, group: FollowGroup) {
        val condition = FollowCarRequest.getRemoveFollowCondition(
            vehicleId,
            group.id,
            context.getUser().userId
        )
        api.removeFollow(condition).subscribeXBuilder(context)
            .failed {
                // On failure the chip and its isSelect are restored to checked, since the follow
                // still exists.
                v.isChecked = true
                group.isSelect = true
                false
            }
            .response {
                // On success the matching follow records are dropped and the buffer is updated; a
                // null request makes the toast read as a cancellation.
                followInfos.removeAll { fo: FollowInfo -> fo.vehicleId == vehicleId && fo.groupId == group.id }
                DataBuffer.updateFollows(followInfos)
                notifyUpdateFollows()
                ReportAgent.onEvent(context, "cancelFollow", group.name)
            }
    }

    private fun followVehicleWithGroup() {
        Waterfall
            .flow { waterfallInfo ->
                val group = newFollowGroup ?: return@flow  //没有新的关注分组要添加
                val request = FollowCarRequest()
                request.loadData(
                    vehicleId.toInt(),
                    context.getUser().userId,
                    group,
                    remark.text.toString()
                )
                this@FollowVehicleHandler.request = request
                api.followVehicleWithGroup(request).subscribeX(context) {
                    // The remark is cleared only after the server accepts the follow.
                    remark.setText("")
                    waterfallInfo.next()
                    ReportAgent.onEvent(context, "followGroup", group.name)
                }
            }
            .flow {
                DataBuffer.updateFollowVehicles(context) {
                    // Posting the stored request shows the success toast and broadcasts the new
                    // follow.
                    notifyUpdateFollows(request)
                }
            }
    }

    private fun notifyUpdateFollows(data: FollowCarRequest? = null) {
        toast(context, if (data == null) "取消成功" else "关注成功")
        // Subscribers always get a FollowCarRequest; a cancellation posts an empty one.
        EventBus.getDefault().post(data ?: FollowCarRequest())
    }

    private val newFollowGroup: FollowGroup?
        get() {
            val exists = followGroupIds
            // Because selecteGroup keeps at most one unsaved pick, this is that pick, or null.
            return datas.firstOrNull { d -> d.isSelect && !exists.contains(d.id) }
        }

    private fun onGroupClicked(v: View) {
        // The tag holds the adapter position set in Holder.update.
        val idx = v.tag as Int
        val group = datas[idx]
        val checkBox = v as CheckBox
        if (dynamicGroups.contains(group)) {
            toast(context, "不能取消动态关注分组")
            // The click has already flipped the checkbox, so toggle() undoes it; the "+" branch
            // below relies on the same fact.
            checkBox.toggle()
            return
        }
        if (group == groupAdd) {
            checkBox.toggle()
            group.isSelect = false
            addFollowGroup()
            return
        }
        group.isSelect = checkBox.isChecked
        if (checkBox.isChecked) {
            selecteGroup(group)
            groupRecyclerView.adapter!!.notifyDataSetChanged()
        } else {
            // Unchecking a group the vehicle never followed needs no server call.
            if (!followGroupIds.contains(group.id)) {
                commit.isEnabled = newFollowGroup != null
                return
            }
            App.helper.showDefaultConfirmDialog(
                context,
                "确定取消关注【${group.name}】吗？", "取消关注", "返回", false
            ) { result ->
                if (result) {
                    cancelFollow(checkBox, group)
                } else {
                    // Declining the confirmation puts the chip back to checked.
                    checkBox.toggle()
                    group.isSelect = true
                }
            }
        }
        // This runs before the confirmation dialog is answered, so it reflects the unchecked
        // state.
        commit.isEnabled = newFollowGroup != null
    }

    private fun selecteGroup(group: FollowGroup) {
        val groupIds = followGroupIds
        for (g in datas) {
            // Example: the vehicle follows groups 1 and 3 and group 4 was picked earlier; checking
            // 5 leaves 1, 3 and 5 selected and clears 4.
            g.isSelect = groupIds.contains(g.id) || g == group
        }
    }

    init {
        groupAdd.name = "+"
        groupAdd.id = -1
        inputSetting = DefaultInputSetting.Builder().canEmpty(false).hint("请输入分组名称")
            .build()
    }

    @LayoutId(R.layout.tag_item)
    private class Holder(itemView: View, listener: View.OnClickListener) :
        IViewHolder<FollowGroup>(
            itemView
        ) {
        val checkBox: CheckBox

        init {
            checkBox = itemView as CheckBox
            checkBox.setOnClickListener(listener)
        }

        override fun update(data: FollowGroup, position: Int) {
            // The position is stored for onGroupClicked to look up the group in datas.
            checkBox.tag = position
            checkBox.text = data.name
            checkBox.isChecked = data.isSelect
        }
    }
}

fun RecyclerView.asFlowLayout(spaceDp:Int = 10){
    // The spacing is the R.dimen.dp size times spaceDp, used for both arguments of the decoration.
    val space = context.resources.getDimensionPixelOffset(R.dimen.dp) * spaceDp
    addItemDecoration(SpacingDecoration(space, space))
    layoutManager = ChipsLayoutManager.newBuilder(context).build()
}
