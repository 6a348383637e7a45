/*
 * A FileDataBean subclass. HttpUtilBase sends form values of this type as file entries.
 */
package com.welmerex.http.bean;

import com.welmerex.http.suport.bean.FileDataBean;

public class AttachFile extends FileDataBean {

    private static final long serialVersionUID = 1L;

}
