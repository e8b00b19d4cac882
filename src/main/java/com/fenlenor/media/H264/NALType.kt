package com.fenlenor.media.H264

/**
 * coded slice idr  5       当前图像是IDR图像
 * coded slice none 1       当前图像非IDR图像
 * SEI              6       补充派生信息
 * SPS              7       SPS序列参数集
 * PPS              8       PPS图像参数集
 */
object NALType {
    /**
     * Values of the 5-bit nal_unit_type field; H264SampleParser parses further only for
     * NALU_TYPE_SPS.
     */
    val NALU_TYPE_SLICE = 1
    val NALU_TYPE_DPA = 2
    val NALU_TYPE_DPB = 3
    val NALU_TYPE_DPC = 4
    val NALU_TYPE_IDR = 5
    val NALU_TYPE_SEI = 6
    val NALU_TYPE_SPS = 7
    val NALU_TYPE_PPS = 8
    val NALU_TYPE_AUD = 9
    val NALU_TYPE_EOSEQ = 10
    val NALU_TYPE_EOSTREAM = 11
    val NALU_TYPE_FILL = 12
}
