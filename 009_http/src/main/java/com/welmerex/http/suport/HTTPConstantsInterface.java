package com.welmerex.http.suport;

/**
 * HTTP通信常量接口
 */
public interface HTTPConstantsInterface {
}
