package com.talmedor.anetu.customer.activity

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.format
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.ProdCMD
import com.talmedor.anetu.customer.data.RecordData
import com.talmedor.anetu.customer.databinding.ActivityRemoteRecordingBinding
import com.talmedor.anetu.customer.databinding.RemoteRecordingItemBinding
import com.talmedor.anetu.customer.moduleApi
import java.text.SimpleDateFormat

/**
 * The device's remote voice recordings, pulled down to refresh. The record button asks the device
 * to record for the length picked in the recording-length dialog; its file shows up in the list
 * once the device has uploaded it.
 */
class RemoteRecordingActivity : BaseActivity() {
    companion object {
        fun start(context: Context, prodNum: String) = XIntent.startActivity(context, RemoteRecordingActivity::class, prodNum)

        /** Recording lengths in seconds. */
        private val lengths = listOf(10, 30, 60)
    }

    private lateinit var binding: ActivityRemoteRecordingBinding
    private lateinit var adapter: AdapterX<Holder, RecordData>
    private lateinit var prodNum: String
    private var length = lengths.first()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemoteRecordingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prodNum = readExtra()!!

        adapter = AdapterX(context, Holder::class, mutableListOf())
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.smartRefreshLayout.setOnRefreshListener { refresh() }

        binding.btRecordLength.text = "${length}秒"
        binding.btRecordLength.setOnClickListener {
            showSelectDialog(helper, "录音时长", lengths.map { "${it}秒" }) {
                length = lengths[it.postion]
                binding.btRecordLength.text = "${length}秒"
            }
        }
        binding.btRecord.setOnClickListener {
            moduleApi.sendCommand(prodNum, user.id, ProdCMD.requestVoiceRecording(length)).subscribeX(context) {
                toast("录音指令已发送，设备上传后下拉刷新查看")
            }
        }
        refresh()
    }

    private fun refresh() {
        moduleApi.getRecordingInfo(prodNum, 1, 100, System.currentTimeMillis()).subscribeX(context) {
            binding.smartRefreshLayout.finishRefresh()
            adapter.datas.clear()
            adapter.datas.addAll(it.data.orEmpty().sortedByDescending { r -> r.date })
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Holder.player?.release()
        Holder.player = null
    }

    private class Holder(v: View) : IViewHolder<RecordData>(v, R.layout.remote_recording_item) {
        companion object {
            private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            /** One recording plays at a time. */
            var player: MediaPlayer? = null
        }

        private val b = RemoteRecordingItemBinding.bind(itemView)
        private lateinit var data: RecordData

        init {
            b.btAction.setOnClickListener {
                player?.release()
                player = MediaPlayer().apply {
                    setDataSource(data.MediaUrl)
                    setOnPreparedListener { it.start() }
                    prepareAsync()
                }
            }
        }

        override fun update(data: RecordData, position: Int) {
            this.data = data
            b.tvDate.text = data.date?.format(dateFormat)
            b.tvMsg.text = "${data.RecordDuration}秒"
            // A recording whose file is not uploaded yet can't be played.
            b.btAction.show(data.hasVoiceFile())
            b.tvTip.show(!data.hasVoiceFile())
            b.tvTip.text = "上传中"
        }
    }
}
