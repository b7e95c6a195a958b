package com.cyrania.android.teelishar.model;

import com.cyrania.android.teelishar.base.BaseResp;

/**
 * File resource entry; fileSize is in KB, so 2048 means 2 MB.
 */
public class FileEntity extends BaseResp {
    /**
     * 文件类型：1.PDF 2.xls/xlsx 3.ppt/pptx 4.doc/docx
     */
    public int type;
    public String imgUrl;//缩略图片地址
    public String fileId;
    public long fileSize;//文件大小（KB）
    public String downloadUrl;//资源链接地址
    public int downloadNum;//下载量
    public String fileName;//资源名称
}
