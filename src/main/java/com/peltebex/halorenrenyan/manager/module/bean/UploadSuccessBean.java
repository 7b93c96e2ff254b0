/*
 * Id and path of an uploaded item, as returned by the server.
 */
package com.peltebex.halorenrenyan.manager.module.bean;

import java.io.Serializable;

/**
 * 上传成功后返回数据进行封装
 */

public class UploadSuccessBean implements Serializable {


    public String id;
    public String path;
}
