/*
 * Wraps the article endpoints: each method builds a call from ArticleApi and passes it, with the
 * caller's listener, to a request helper inherited from BaseRepository. The request methods read
 * mPostApi directly, and it stays null until createHttpDataSource has run, so that method must be
 * called first.
 */
package com.cyrania.android.teelishar.respository;

import com.cyrania.android.teelishar.api.ArticleApi;
import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.CollectionListEntity;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.respository.base.BaseRepository;
import com.cyrania.android.teelishar.respository.base.NetWorkRepository;

import java.util.List;

public class ArticleReposity extends BaseRepository implements NetWorkRepository<ArticleApi> {
    private ArticleApi mPostApi;

    @Override
    public ArticleApi createHttpDataSource() {
        // Creates the API on the first call and caches it in mPostApi; later calls return the same
        // instance.
        return mPostApi == null ? mPostApi = createPostApi(ArticleApi.class) : mPostApi;
    }


    public void comment(Long uid, MessageEntity mMessageEntity, SimpleApiResultListener<BaseResp> apiResultListener) {

        requestApiLoading(mPostApi.comment(uid, mMessageEntity),  apiResultListener);
    }

    public void queryFileList(MessageEntity mMessageEntity, SimpleApiResultListener<List<FileEntity>> listener) {
        requestApiLoading(mPostApi.queryFileList(mMessageEntity), listener);

    }

    public void collectArticle(MessageEntity mMessageEntity, Long uid, SimpleApiResultListener<BaseResp> resultListener) {
        requestApiLoading(mPostApi.collectArticle(mMessageEntity, uid), resultListener);
    }

    public void queryCollectResult(CollectionListEntity collectionListEntity, Long uid, SimpleApiResultListener<CollectionListEntity> resultListener) {
        // Unlike the other calls in this class, this one goes through requestApi instead of
        // requestApiLoading.
        requestApi(mPostApi.queryCollectResult(collectionListEntity, uid), resultListener);

    }

    public void queryShareInfo(MessageEntity mMessageEntity, SimpleApiResultListener<MessageEntity> resultListener) {
        requestApiLoading(mPostApi.queryShareInfo(mMessageEntity), resultListener);
    }
}
