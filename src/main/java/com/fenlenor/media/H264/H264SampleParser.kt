/*
 * Parses one H.264 sample: it skips to the first 0x01 byte, stores everything up to it as the
 * start code, and then decodes the NAL header that follows. Only sequence parameter set NAL units
 * are decoded further: their emulation-prevention bytes are removed, and the SPS, VUI and HRD
 * syntax elements are read in bitstream order. Each element is stored in parserValue under its
 * syntax name, and earlier elements are read back through getInt to choose later branches. All
 * reads go through BinaryReader, which expands the source bytes into a buffer holding one bit per
 * byte and reads most-significant bit first.
 */
package com.fenlenor.media.H264

import com.fenlenor.media.SampleParser
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.pow

class H264SampleParser : SampleParser.DefaultParser() {

    /**
     * Scans forward to the first 0x01 byte, so a 00 00 00 01 prefix gives offset 3 and a four-byte
     * startCode. The length passed on counts the NAL header byte too.
     */
    override fun parse(sampleBytes: ByteArray) {
        var offset = 0
        while (sampleBytes[offset] != 0x01.toByte())
            offset++
        parserValue["startCode"] = sampleBytes.copyOfRange(0, offset + 1)
        nalUnit(BinaryReader(sampleBytes, offset + 1), sampleBytes.size - offset - 1)
    }

    /**
     * Reads the one-byte NAL header. For any type other than SPS, only the three header fields are
     * stored.
     */
    private fun nalUnit(reader: BinaryReader, nalLength: Int) {
        parserValue["forbidden_zero_bit"] = reader.readFixedBits(1)
        parserValue["nal_ref_idc"] = reader.readUnsignedBits(2)
        parserValue["nal_unit_type"] = reader.readUnsignedBits(5)
        when (getInt("nal_unit_type")) {
            NALType.NALU_TYPE_SPS -> {
                // Starts at 1 because the header byte has already been read from reader. It copies
                // the payload and drops each 0x03 that follows two zero bytes, so 00 00 03 01
                // becomes 00 00 01.
                var index = 1
                val bytes = mutableListOf<Byte>()
                while (index in 1 until nalLength) {
                    // Peeks 24 bits without consuming them. Only when they equal 0x000003 are the
                    // two zero bytes kept and the 0x03 discarded.
                    if (index + 2 < nalLength && reader.nextBits(3 * 8) == 0x00000003) {
                        bytes.add(reader.readByte().toByte())
                        bytes.add(reader.readByte().toByte())
                        reader.readFixedBits(8)
                        index += 3
                    } else {
                        bytes.add(reader.readByte().toByte())
                        index++
                    }
                }
                val rbspBytes = bytes.toByteArray()
                parserValue["rbsp_byte"] = rbspBytes
                // Parses the unescaped copy with a fresh reader, so the SPS fields never see
                // emulation-prevention bytes.
                seqParameterSetRbsp(BinaryReader(rbspBytes, 0))
            }
        }
    }

    /**
     * Reads SPS fields in standard order. Each conditional read depends on a value stored just
     * before it, so the calls cannot be reordered.
     */
    private fun seqParameterSetRbsp(reader: BinaryReader) {
        parserValue["profile_idc"] = reader.readUnsignedBits(8)
        parserValue["constraint_set0_flag"] = reader.readUnsignedBits(1)
        parserValue["constraint_set1_flag"] = reader.readUnsignedBits(1)
        parserValue["constraint_set2_flag"] = reader.readUnsignedBits(1)
        parserValue["constraint_set3_flag"] = reader.readUnsignedBits(1)
        parserValue["reserved_zero_4bits"] = reader.readUnsignedBits(4)
        parserValue["level_idc"] = reader.readUnsignedBits(8)
        parserValue["seq_parameter_set_id"] = reader.readUnsignedExpGolomb()
        when (getInt("profile_idc")) {
            in listOf(100, 110, 122, 144) -> {
                TODO("暂未实现该部分解析")
            }
        }
        parserValue["log2_max_frame_num_minus4"] = reader.readUnsignedExpGolomb()
        parserValue["pic_order_cnt_type"] = reader.readUnsignedExpGolomb()
        when (getInt("pic_order_cnt_type")) {
            0 -> {
                parserValue["log2_max_pic_order_cnt_lsb_minus4"] = reader.readUnsignedExpGolomb()
            }
            1 -> {
                parserValue["delta_pic_order_always_zero_flag"] = reader.readUnsignedBits(1)
                parserValue["offset_for_non_ref_pic"] = reader.readSignedExpGolomb()
                parserValue["offset_for_top_to_bottom_field"] = reader.readSignedExpGolomb()
                parserValue["num_ref_frames_in_pic_order_cnt_cycle"] = reader.readUnsignedExpGolomb()
                val n = getInt("num_ref_frames_in_pic_order_cnt_cycle")
                // Bounds the count before allocating, so a malformed stream cannot request a huge
                // array.
                require(n in 0..255) { "num_ref_frames_in_pic_order_cnt_cycle out of range: $n" }
                parserValue["offset_for_ref_frame"] = IntArray(n) {
                    reader.readSignedExpGolomb()
                }
            }
        }
        parserValue["num_ref_frames"] = reader.readUnsignedExpGolomb()
        parserValue["gaps_in_frame_num_value_allowed_flag"] = reader.readUnsignedBits(1)
        parserValue["pic_width_in_mbs_minus1"] = reader.readUnsignedExpGolomb()
        parserValue["pic_height_in_map_units_minus1"] = reader.readUnsignedExpGolomb()
        parserValue["frame_mbs_only_flag"] = reader.readUnsignedBits(1)
        // The adaptive frame/field flag is present only when frame_mbs_only_flag is 0.
        if (getInt("frame_mbs_only_flag") == 0)
            parserValue["mb_adaptive_frame_field_flag"] = reader.readUnsignedBits(1)
        parserValue["direct_8x8_inference_flag"] = reader.readUnsignedBits(1)
        parserValue["frame_cropping_flag"] = reader.readUnsignedBits(1)
        if (getInt("frame_cropping_flag") == 1) {
            parserValue["frame_crop_left_offset"] = reader.readUnsignedExpGolomb()
            parserValue["frame_crop_right_offset"] = reader.readUnsignedExpGolomb()
            parserValue["frame_crop_top_offset"] = reader.readUnsignedExpGolomb()
            parserValue["frame_crop_bottom_offset"] = reader.readUnsignedExpGolomb()
        }
        parserValue["vui_parameters_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("vui_parameters_present_flag") == 1)
            vuiParameters(reader)
    }

    /**
     * Reads VUI fields that follow the SPS when vui_parameters_present_flag is 1, using the same
     * shared reader position.
     */
    private fun vuiParameters(reader: BinaryReader) {
        parserValue["aspect_ratio_info_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("aspect_ratio_info_present_flag") == 1) {
            parserValue["aspect_ratio_idc"] = reader.readUnsignedBits(8)
            // An aspect_ratio_idc of 255 signals that explicit 16-bit sample aspect width and
            // height follow.
            if (getInt("aspect_ratio_idc") == 255) {
                parserValue["sar_width"] = reader.readUnsignedBits(16)
                parserValue["sar_height"] = reader.readUnsignedBits(16)
            }
        }
        parserValue["overscan_info_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("overscan_info_present_flag") == 1)
            parserValue["overscan_appropriate_flag"] = reader.readUnsignedBits(1)
        parserValue["video_signal_type_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("video_signal_type_present_flag") == 1) {
            parserValue["video_format"] = reader.readUnsignedBits(3)
            parserValue["video_full_range_flag"] = reader.readUnsignedBits(1)
            parserValue["colour_description_present_flag"] = reader.readUnsignedBits(1)
            if (getInt("colour_description_present_flag") == 1) {
                parserValue["colour_primaries"] = reader.readUnsignedBits(8)
                parserValue["transfer_characteristics"] = reader.readUnsignedBits(8)
                parserValue["matrix_coefficients"] = reader.readUnsignedBits(8)
            }
        }
        parserValue["chroma_loc_info_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("chroma_loc_info_present_flag") == 1) {
            parserValue["chroma_sample_loc_type_top_field"] = reader.readUnsignedExpGolomb()
            parserValue["chroma_sample_loc_type_bottom_field"] = reader.readUnsignedExpGolomb()
        }
        parserValue["timing_info_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("timing_info_present_flag") == 1) {
            parserValue["num_units_in_tick"] = reader.readUnsignedBits(32)
            parserValue["time_scale"] = reader.readUnsignedBits(32)
            parserValue["fixed_frame_rate_flag"] = reader.readUnsignedBits(1)
        }
        parserValue["nal_hrd_parameters_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("nal_hrd_parameters_present_flag") == 1)
            // NAL and VCL HRD sets are stored under the same keys, so when both are present the
            // VCL values replace the NAL ones.
            hrdParameters(reader)
        parserValue["vcl_hrd_parameters_present_flag"] = reader.readUnsignedBits(1)
        if (getInt("vcl_hrd_parameters_present_flag") == 1)
            hrdParameters(reader)
        // low_delay_hrd_flag exists in the stream only if at least one HRD set was read.
        if (getInt("nal_hrd_parameters_present_flag") == 1 || getInt("vcl_hrd_parameters_present_flag") == 1)
            parserValue["low_delay_hrd_flag"] = reader.readUnsignedBits(1)
        parserValue["pic_struct_present_flag"] = reader.readUnsignedBits(1)
        parserValue["bitstream_restriction_flag"] = reader.readUnsignedBits(1)
        if (getInt("bitstream_restriction_flag") == 1) {
            parserValue["motion_vectors_over_pic_boundaries_flag"] = reader.readUnsignedBits(1)
            parserValue["max_bytes_per_pic_denom"] = reader.readUnsignedExpGolomb()
            parserValue["max_bits_per_mb_denom"] = reader.readUnsignedExpGolomb()
            parserValue["log2_max_mv_length_horizontal"] = reader.readUnsignedExpGolomb()
            parserValue["log2_max_mv_length_vertical"] = reader.readUnsignedExpGolomb()
            parserValue["num_reorder_frames"] = reader.readUnsignedExpGolomb()
            parserValue["max_dec_frame_buffering"] = reader.readUnsignedExpGolomb()
        }
    }

    /**
     * Reads one HRD parameter block. The per-CPB arrays hold cpb_cnt_minus1 + 1 entries each, for
     * example 3 entries when cpb_cnt_minus1 is 2.
     */
    private fun hrdParameters(reader: BinaryReader) {
        parserValue["cpb_cnt_minus1"] = reader.readUnsignedExpGolomb()
        parserValue["bit_rate_scale"] = reader.readUnsignedBits(4)
        parserValue["cpb_size_scale"] = reader.readUnsignedBits(4)
        val cpbCntMinus1 = getInt("cpb_cnt_minus1")
        // Limits the array size to 32 entries before any allocation.
        require(cpbCntMinus1 in 0..31) { "cpb_cnt_minus1 out of range: $cpbCntMinus1" }
        val bitRateValue = IntArray(getInt("cpb_cnt_minus1") + 1)
        val cpbSizeValue = IntArray(getInt("cpb_cnt_minus1") + 1)
        val cbrFlag = IntArray(getInt("cpb_cnt_minus1") + 1)
        for (index in 0..getInt("cpb_cnt_minus1")) {
            bitRateValue[index] = reader.readUnsignedExpGolomb()
            cpbSizeValue[index] = reader.readUnsignedExpGolomb()
            cbrFlag[index] = reader.readUnsignedBits(1)
        }
        parserValue["bit_rate_value_minus1"] = bitRateValue
        parserValue["cpb_size_value_minus1"] = cpbSizeValue
        parserValue["cbr_flag"] = cbrFlag
        parserValue["initial_cpb_removal_delay_length_minus1"] = reader.readUnsignedBits(5)
        parserValue["cpb_removal_delay_length_minus1"] = reader.readUnsignedBits(5)
        parserValue["dpb_output_delay_length_minus1"] = reader.readUnsignedBits(5)
        parserValue["time_offset_length"] = reader.readUnsignedBits(5)
    }

    /**
     * Between public calls binBuffer is left in write mode, with its position equal to the number
     * of buffered bits not yet consumed. bytesIndex is the next source byte to expand.
     */
    private class BinaryReader(private val bytes: ByteArray, offset: Int) {
        private var bytesIndex = offset
        /**
         * Holds 128 slots, each storing a single bit as a 0 or 1 byte, and it grows when needed.
         */
        private var binBuffer = ByteBuffer.allocate(16 * 8)
        /**
         * Switches to read mode and expands source bytes eight bits at a time until at least n
         * bits are buffered or the source is exhausted. If fewer than 8 free slots remain, the
         * buffer is replaced by one of double capacity with the pending bits copied over.
         */
        private fun binaryCheck(n: Int) {
            binBuffer.flip() // 到读模式
            while (binBuffer.remaining() < n && bytesIndex < bytes.size) {
                binBuffer.compact()
                if (binBuffer.limit() - binBuffer.position() < 8) {
                    val newBuffer = ByteBuffer.allocate(binBuffer.capacity() * 2)
                    binBuffer.flip()
                    newBuffer.put(binBuffer)
                    binBuffer = newBuffer
                }
                binBuffer.put(bytes[bytesIndex++].toBinary())
                binBuffer.flip()
            }
        }

        /**
         * Consumes n bits and returns them as an MSB-first integer. compact() drops the consumed
         * bits and returns the buffer to write mode for the next binaryCheck.
         */
        private fun readBits(n: Int): Int {
            if (n <= 0) return 0
            binaryCheck(n)

            val value = ByteArray(n)
            binBuffer.get(value)
            binBuffer.compact()
            return value.toInt()
        }

        /**
         * Peeks at n bits by absolute index, so the read position does not advance. It returns 0
         * if fewer than n bits remain.
         */
        fun nextBits(n: Int): Int {
            binaryCheck(n)
            if (n > binBuffer.remaining())
                return 0
            val value = ByteArray(n)
            for (index in 0 until n)
                value[index] = binBuffer.get(binBuffer.position() + index)
            binBuffer.compact()
            return value.toInt()
        }

        fun readByte() = readBits(8)

        fun readFixedBits(n: Int) = readBits(n)

        fun readUnsignedBits(n: Int) = readBits(n)

        /**
         * Decodes an Exp-Golomb code by counting zeros up to the first 1 and then adding the next
         * leadingZeroBits bits to 2^leadingZeroBits - 1. For example, 00111 has two zeros and then
         * 11, giving 3 + 3 = 6, while a single 1 gives 0 because readBits(0) returns 0.
         */
        private fun codeNum(): Int {
            var leadingZeroBits = -1
            var b = 0
            while (b == 0) {
                b = readBits(1)
                leadingZeroBits++
            }
            return 2.0.pow(leadingZeroBits.toDouble()).toInt() - 1 + readBits(leadingZeroBits)
        }

        fun readUnsignedExpGolomb(): Int = codeNum()

        /**
         * Maps code k to (-1)^(k+1) * ceil(k/2), alternating positive and negative values. The
         * table covers 0 to 6, and the formula handles the rest, for example 7 to 4 and 8 to -4.
         */
        fun readSignedExpGolomb(): Int = when (val codeNum = codeNum()) {
            0 -> 0
            1 -> 1
            2 -> -1
            3 -> 2
            4 -> -2
            5 -> 3
            6 -> -3
            else -> ((-1.0).pow(codeNum + 1) * ceil(codeNum / 2.0)).toInt()
        }
    }

    companion object {
        /**
         * Masks the value to 0..255 so negative bytes expand correctly. It fills bit positions
         * from the right, so 0x05 becomes 0,0,0,0,0,1,0,1, and 0 yields eight zeros.
         */
        private fun Byte.toBinary(): ByteArray {
            val binBytes = ByteArray(8) { 0 }
            var index = 0
            var value = this.toInt() and 0xff
            do {
                binBytes[7 - index++] = (value % 2).toByte()
                value /= 2
            } while (value != 0)
            return binBytes
        }

        /**
         * Treats the array as bits with the first element most significant, so 1,0,1 gives 4 + 0 +
         * 1 = 5. The sum is computed as a Double and then converted to Int.
         */
        private fun ByteArray.toInt() = this.mapIndexed { index, b ->
            2.0.pow(this.size - 1 - index) * b
        }.sum().toInt()
    }
}
