/*
 * Wraps the bytes of one H.264 NAL unit and reads its syntax elements by name through getInt, with
 * H264SampleParser given to the Sample base. The type flags are computed once at construction from
 * nal_unit_type. FPS, width and height are recomputed from SPS fields on every access, so they
 * only carry meaning for an SPS sample.
 */
package com.fenlenor.media.H264

import com.fenlenor.log.Logger
import com.fenlenor.media.Sample

class H264Sample(bytes: ByteArray) : Sample(bytes, H264SampleParser()) {

    override val size = bytes.size

    override val isConfig = arrayOf(NALType.NALU_TYPE_SPS, NALType.NALU_TYPE_PPS).contains(getInt("nal_unit_type"))

    override val isKeyFrame = getInt("nal_unit_type") == NALType.NALU_TYPE_IDR

    val isSPS = getInt("nal_unit_type") == NALType.NALU_TYPE_SPS

    override fun toString(): String {
        return parser.toString()
    }

    val FPS: Float
        get() {
            if (getInt("timing_info_present_flag") == 1) {
                // E.g. time_scale 60 and num_units_in_tick 1 give 60 / 1 / 2 = 30. Without timing
                // info the result is -1.
                return (getInt("time_scale") * 1.0f / getInt("num_units_in_tick")) / 2
            }
            return -1f
        }

    val width: Int
        get() {
            val width = (getInt("pic_width_in_mbs_minus1") + 1) * 16
            val x = if (getInt("chroma_format_idc") == 1 || getInt("chroma_format_idc") == 2) 2 else 1
            Logger.w("width = $width, x = $x, value = ${getInt("frame_crop_left_offset") + getInt("frame_crop_right_offset")}")
            // Crop offsets count in chroma units. E.g. with 4:2:0, 120 macroblocks give 1920, from
            // which 2 × (left + right) is subtracted.
            return width - x * (getInt("frame_crop_left_offset") + getInt("frame_crop_right_offset"))
        }

    val height: Int
        get() {
            val frame_mbs_only_flag = getInt("frame_mbs_only_flag")
            val height = (2 - frame_mbs_only_flag) * (getInt("pic_height_in_map_units_minus1") + 1) * 16
            val y = when (getInt("chroma_format_idc")) {
                1 -> 2 * (2 - frame_mbs_only_flag)
                0, 2, 3 -> 2 - frame_mbs_only_flag
                // The parser does not read chroma_format_idc, and absent it means 1 (4:2:0).
                else -> 2 * (2 - frame_mbs_only_flag)
            }
            Logger.w("height = $height, y = $y, value = ${getInt("frame_crop_top_offset") + getInt("frame_crop_bottom_offset")}")
            // E.g. frame_mbs_only_flag 1, 68 map units and 4:2:0 give 1088, and a bottom crop of 4
            // gives 1088 − 2 × 4 = 1080.
            return height - y * ((getInt("frame_crop_top_offset") + getInt("frame_crop_bottom_offset")))
        }

}
