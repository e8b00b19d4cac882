package com.jieli.stream.dv.running2.util;

/**
 * 常量接口
 */
public interface IConstant {
}
