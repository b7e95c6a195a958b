/*
 * Holds article screen state: each method builds a request entity, calls the matching
 * ArticleReposity method and posts the outcome into one public MutableLiveData for observers.
 * Results are delivered with postValue, so a repository callback on any thread reaches observers
 * on the main thread. A handler posts only on the outcomes it overrides; all other outcomes are
 * left to SimpleApiResultListener's own behaviour.
 */
package com.cyrania.android.teelishar.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.cyrania.android.teelishar.base.BaseResp;
import com.cyrania.android.teelishar.base.User;
import com.cyrania.android.teelishar.listener.SimpleApiResultListener;
import com.cyrania.android.teelishar.model.CollectionListEntity;
import com.cyrania.android.teelishar.model.FileEntity;
import com.cyrania.android.teelishar.model.MessageEntity;
import com.cyrania.android.teelishar.respository.ArticleReposity;

import java.util.List;

public class ArticleViewModel extends BaseViewModel<ArticleReposity> {


    public MutableLiveData<BaseResp> comment = new MutableLiveData<>();
    public MutableLiveData<List<FileEntity>> fileList = new MutableLiveData<>();
    public MutableLiveData<BaseResp> collect = new MutableLiveData<>();
    public MutableLiveData<CollectionListEntity> colllectResult = new MutableLiveData<>();
    public MutableLiveData<MessageEntity> shareResult = new MutableLiveData<>();




    @Override
    protected Class<ArticleReposity> repositoryId() {
        // Read by the BaseViewModel constructor to instantiate the repository by reflection.
        return ArticleReposity.class;
    }

    /**
     * content and articleId go into the request body while userId is passed on its own.
     */
    public void comment(Long userId, String content, String articleId) {
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.content = content;
        messageEntity.postId = articleId;
        // userId is passed alongside the entity rather than inside it, unlike the collect calls
        // below, which read User.userId() themselves.
        mRepository.comment(userId, messageEntity, new SimpleApiResultListener<BaseResp>() {
            @Override
            public void success(BaseResp baseResp) {
                super.success(baseResp);
                comment.postValue(baseResp);
            }

            @Override
            public void other(String errorCode) {
                // A non-success callback whose code equals "ok" posts null to comment, and every
                // other code posts nothing; observers therefore have to treat null as a completed
                // comment.
                if(errorCode.equals("ok")){
                    comment.postValue(null);
                }
            }
        });
    }

    public void queryFileList(String postId){
        MessageEntity messageEntity = new MessageEntity();
        // The file list is keyed by postId.
        messageEntity.postId = postId;
        mRepository.queryFileList(messageEntity, new SimpleApiResultListener<List<FileEntity>>(){
            @Override
            public void success(List<FileEntity> fileEntities) {
                super.success(fileEntities);
                fileList.postValue(fileEntities);
            }
        });
    }

    public void collectArticle(String postId, boolean add) {
        MessageEntity params = new MessageEntity();
        params.id = postId;
        // dealType encodes the action: add=true sends 2 and add=false sends 1.
        params.dealType = add ? 2 : 1;
        mRepository.collectArticle(params, User.userId(), new SimpleApiResultListener<BaseResp>() {
            @Override
            public void other(String errorCode) {
                // Only this path posts to collect, always with null, whatever the code; the
                // success path keeps the base listener's behaviour and posts nothing here.
                collect.postValue(null);
            }
        });
    }


    public void queryCollectResult(String articleId){
        CollectionListEntity entity = new CollectionListEntity();
        entity.postId = articleId;
        mRepository.queryCollectResult(entity, User.userId(), new SimpleApiResultListener<CollectionListEntity>(){
            @Override
            public void success(CollectionListEntity data) {
                super.success(data);
                colllectResult.postValue(data);
            }

            @Override
            public void other(String errorCode) {

            }

            @Override
            public void error(Throwable e) {
                super.error(e);
            }


        });
    }


    public void queryShareInfo(String postId){
        MessageEntity params = new MessageEntity();
        // Share info is keyed by id, whereas queryFileList sends the post id as postId.
        params.id =postId;
        mRepository.queryShareInfo(params, new SimpleApiResultListener<MessageEntity>(){
            @Override
            public void success(MessageEntity data) {
                super.success(data);
                shareResult.postValue(data);
            }

        });
    }
}
