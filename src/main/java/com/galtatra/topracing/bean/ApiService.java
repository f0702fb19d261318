/*
 * Declares the multipart upload endpoint: one file part is posted to upload, and the reply arrives
 * as an Observable of BaseResponse whose data map is keyed by the file's MD5.
 */
package com.galtatra.topracing.bean;

import com.galtatra.topracing.net.base.BaseResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

public interface ApiService {

    /**
     * 上传单个文件，返回 文件MD5 → 服务器路径
     */
    @Multipart
    @POST("upload")
    Observable<BaseResponse<Map>> onFileUpload(@Part MultipartBody.Part file);
}
