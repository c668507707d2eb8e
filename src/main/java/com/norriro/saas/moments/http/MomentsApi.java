/*
 * Wraps MomentsService in a singleton so screens can list, read, post to, like and delete in forum
 * boards, and fetch recommendations. Each method builds a service bound to one of three AppConfig
 * base URLs plus the current session token. It then either returns the service's Observable or
 * hands it to ApiRequester together with the caller's Subscriber. Most methods first check
 * MyApplication.hasNetwork; the three recommendation getters do not. Several operations exist
 * twice with identical request shapes, once against the BBS URL and once against the exercise URL.
 */
package com.norriro.saas.moments.http;

import com.norriro.saas.MyApplication;
import com.norriro.saas.api.http.ApiRequester;
import com.norriro.saas.api.http.ServiceFactory;
import com.norriro.saas.AppConfig;
import com.norriro.saas.SchedulerPools;
import com.norriro.saas.live.entity.IntegerResultEntity;
import com.norriro.saas.moments.entity.BbsDetailResponse;
import com.norriro.saas.moments.entity.BbsListResponse;
import com.norriro.saas.moments.entity.CourseListResponse;
import com.norriro.saas.moments.entity.ItemListResponse;
import com.norriro.saas.moments.entity.PostCommentsResponse;
import com.norriro.saas.moments.entity.PostDetailResponse;
import com.norriro.saas.moments.entity.PostInfoResponse;
import com.norriro.saas.moments.entity.PostListResponse;
import com.norriro.saas.moments.entity.PostStatsResponse;
import com.norriro.saas.moments.entity.ReplyListResponse;
import com.norriro.saas.moments.entity.ReplyResponse;
import com.norriro.saas.moments.entity.SearchPage;
import com.norriro.saas.moments.entity.UserListResponse;
import com.norriro.saas.moments.http.interfaces.MomentsService;
import com.norriro.saas.UserSession;

import rx.Observable;

/**
 * Singleton facade over MomentsService. Every call builds a fresh service via ServiceFactory, so
 * the token and base URL are read at call time rather than cached. Callers must handle a null
 * return from the Observable methods and expect silence from the void methods.
 */
public class MomentsApi
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking; the object has no
     * fields, so all per-call state comes from UserSession and AppConfig.
     */
    private static final MomentsApi instance = new MomentsApi();

    private MomentsApi()
    {
    }

    public static MomentsApi getInstance()
    {
        return instance;
    }

    /**
     * Yields null whenever no user is logged in, and that null is passed straight into
     * ServiceFactory.createService by every builder below.
     */
    private String getToken()
    {
        if (UserSession.isLoggedIn())
            return UserSession.getToken();
        else
            return null;
    }

    /** 论坛 api */
    private MomentsService getPrimaryService()
    {
        // Binds to the BBS base URL, which most board, post and reply calls in this class use.
        return ServiceFactory.createService(MomentsService.class, AppConfig.getInstance().getBbsApiUrl(), getToken());
    }

    /** 论坛第二api */
    private MomentsService getSecondaryService()
    {
        // Same interface bound to the exercise base URL, so the Secondary and filtered methods hit
        // identical endpoint paths on a different base URL.
        return ServiceFactory.createService(MomentsService.class, AppConfig.getInstance().getExerciseApiUrl(), getToken());
    }

    /** 获取推荐课程列表 */
    public Observable<CourseListResponse> getRecommendedCourses()
    {
        // Built directly on the common API URL rather than through the primary or secondary
        // helper, and with no network check, so offline it still returns an Observable.
        MomentsService service = ServiceFactory.createService(MomentsService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
        if (service == null) return null;

        // The type value 4 selects the recommendation kind; the same endpoint with 2 and 3 serves
        // the article and moment getters below. Only subscribeOn is applied, so the thread results
        // are observed on is left to the caller.
        return service.getRecommendationCourse(4).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    /** 获取推荐文章列表 */
    public Observable<ItemListResponse> getRecommendedArticles()
    {
        MomentsService service = ServiceFactory.createService(MomentsService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
        if (service == null) return null;

        return service.getRecommendationArticle(2).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    public Observable<UserListResponse> getRecommendedMoments()
    {
        MomentsService service = ServiceFactory.createService(MomentsService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
        if (service == null) return null;

        return service.getRecommendationMoment(3).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    /**
     * When offline or when no service was built, the method returns before the subscriber is
     * touched, so it gets neither onError nor onCompleted and any loading state set by the caller
     * must be cleared elsewhere.
     */
    public void getBbsList(String name, int page,int limit, int is_public, rx.Subscriber<BbsListResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        // ApiRequester.execute receives the unsubscribed Observable and the subscriber together;
        // no scheduler is applied here, unlike the Observable-returning getters.
        ApiRequester.getInstance().execute(service.getBBSList(name, page, limit, is_public), subscriber);
    }

    public void getAllPosts(int bbs_id, int page, int limit, String sort, String time_sort, String title, String user_id_list, rx.Subscriber<PostDetailResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.getAllPost(bbs_id, page, limit, sort, time_sort, title, user_id_list), subscriber);
    }

    public void getArticlePosts(int page, int limit, String time_sort, String title, String user_id_list, int is_recommend, rx.Subscriber<PostListResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.getArticlePost(page, limit, time_sort, title, user_id_list, is_recommend), subscriber);
    }

    /**
     * One endpoint serves both liking and unliking; target_type and like_type are forwarded as
     * form fields without any range check.
     */
    public void toggleLike(long target_id,int target_type, int like_type, rx.Subscriber<IntegerResultEntity> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.likeOrCancel(target_id,target_type, like_type), subscriber);
    }

    /**
     * Sends exactly the same form as toggleLike, only to the exercise base URL.
     */
    public void toggleLikeSecondary(long target_id,int target_type, int like_type, rx.Subscriber<IntegerResultEntity> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getSecondaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.likeOrCancel(target_id,target_type, like_type), subscriber);
    }

    /**
     * All five values become form fields; to_user_id is a String while the other ids are longs,
     * and a long is always sent even when zero.
     */
    public void replyToPost(long post_id, String to_user_id, long pid, long one_level_id, String message, rx.Subscriber<ReplyResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.reply(post_id, to_user_id, pid, one_level_id, message), subscriber);
    }

    public void getReplyList(long post_id, int page, int limit, Integer is_tree, Long one_level_id, rx.Subscriber<ReplyListResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        // Fixes is_my to 0, second_reply_num to 3, sort to null and time_sort to "ASC". For
        // example getReplyList(7, 1, 20, 1, null, s) requests post_id=7, page=1, limit=20,
        // is_tree=1, is_my=0, second_reply_num=3 and time_sort=ASC, with sort and one_level_id
        // left out because they are null.
        ApiRequester.getInstance().execute(service.replyList(post_id, page, limit, is_tree, 0, 3, one_level_id, null, "ASC"), subscriber);
    }

    public void getReplyListFiltered(long post_id, int page, int limit, Integer is_tree, Integer is_my, Long one_level_id, String sort, String time_sort, rx.Subscriber<ReplyListResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getSecondaryService();
        if (service == null)
            return;
        // Keeps second_reply_num at 3 but lets the caller choose is_my, sort and time_sort, and
        // sends to the exercise URL instead of the BBS URL.
        ApiRequester.getInstance().execute(service.replyList(post_id, page, limit, is_tree, is_my, 3, one_level_id, sort, time_sort), subscriber);
    }

    /**
     * Returns the bare Observable with neither subscribeOn nor ApiRequester, so the caller decides
     * threading and subscription; the int is_tree is boxed to the Integer the interface expects
     * and is therefore always sent.
     */
    public Observable<ReplyListResponse> fetchReplyList(long post_id, int page, int limit, int is_tree, Long one_level_id)
    {
        if (!MyApplication.hasNetwork())
            return null;
        MomentsService service = getPrimaryService();
        if (service == null)
            return null;
        return service.replyList(post_id, page, limit, is_tree, 0, 3, one_level_id, null, "ASC");
    }

    /**
     * Filtered counterpart of fetchReplyList on the exercise URL; is_tree and is_my are ints here
     * and so always appear in the query.
     */
    public Observable<ReplyListResponse> fetchReplyListFiltered(long post_id, int page, int limit, int is_tree, int is_my, Long one_level_id, String sort, String time_sort)
    {
        if (!MyApplication.hasNetwork())
            return null;
        MomentsService service = getSecondaryService();
        if (service == null)
            return null;
        return service.replyList(post_id, page, limit, is_tree, is_my, 3, one_level_id, sort, time_sort);
    }

    /**
     * plate_id, status and is_public are primitives and are always sent, so a caller cannot omit
     * them; userId is a String and is dropped from the query when null.
     */
    public void getMyPosts(String userId,int page, int limit, int plate_id, int status, int is_public, rx.Subscriber<PostDetailResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.getMyPosts(userId, page, limit, plate_id, status, is_public), subscriber);
    }

    public Observable<PostInfoResponse> getPostInfo(long postId)
    {
        if (!MyApplication.hasNetwork())
            return null;
        MomentsService service = getPrimaryService();
        if (service == null)
            return null;
        // Network-checked, unlike the recommendation getters, and scheduled on the shared
        // background scheduler before being returned.
        return service.getPostInfo(postId).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    /**
     * Same request as getPostInfo against the exercise base URL.
     */
    public Observable<PostInfoResponse> getPostInfoSecondary(long postId)
    {
        if (!MyApplication.hasNetwork())
            return null;
        MomentsService service = getSecondaryService();
        if (service == null)
            return null;
        return service.getPostInfo(postId).subscribeOn(SchedulerPools.backgroundScheduler);
    }

    /**
     * Deletes a reply through the BBS URL; deleteReplySecondary sends the same form to the
     * exercise URL.
     */
    public  void  deleteReply(long replyId,rx.Subscriber<IntegerResultEntity> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.delReply(replyId), subscriber);
    }

    public  void  deleteReplySecondary(long replyId,rx.Subscriber<IntegerResultEntity> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getSecondaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.delReply(replyId), subscriber);
    }

    /**
     * Deletes a post through the BBS URL; deletePostSecondary sends the same form to the exercise
     * URL.
     */
    public  void  deletePost(long postId,rx.Subscriber<IntegerResultEntity> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.delPost(postId), subscriber);
    }

    public  void  deletePostSecondary(long postId,rx.Subscriber<IntegerResultEntity> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getSecondaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.delPost(postId), subscriber);
    }

    /**
     * bbsId is a String here although getAllPosts and searchBbs take an int board id; it is sent
     * exactly as given.
     */
    public  void  getBbsInfo(String bbsId,rx.Subscriber<BbsDetailResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.bbsInfo(bbsId), subscriber);
    }

    public  void  getHomeworkPosts(String bbs_id,int page, int limit,rx.Subscriber<PostCommentsResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getSecondaryService();
        if (service == null)
            return;
        // Homework posts are requested only from the exercise URL; no BBS-URL variant exists in
        // this class.
        ApiRequester.getInstance().execute(service.getHomeworkPostList(bbs_id, page, limit), subscriber);
    }

    public  void  getBbsNew(String bbsId,rx.Subscriber<PostStatsResponse> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        // Asks for the board's new-content status; markLatestRead below posts the same board id to
        // a separate endpoint.
        ApiRequester.getInstance().execute(service.getBBSNew(bbsId), subscriber);
    }

    public void markLatestRead(String bbsId, rx.Subscriber<Object> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        MomentsService service = getPrimaryService();
        if (service == null)
            return;
        // The Object subscriber type means the response body is not mapped to any entity class at
        // this level.
        ApiRequester.getInstance().execute(service.latestRead(bbsId), subscriber);
    }

    public void searchBbs(String text,int bbsId, int page,int limit, rx.Subscriber<SearchPage> subscriber)
    {
        if (!MyApplication.hasNetwork())
            return;
        // Search goes to the common API URL, the same base as the recommendation getters, rather
        // than the BBS URL used by the other board calls.
        MomentsService service = ServiceFactory.createService(MomentsService.class, AppConfig.getInstance().getCommonApiUrl(), getToken());
        if (service == null)
            return;
        ApiRequester.getInstance().execute(service.searchForBBS(text, bbsId, page, limit), subscriber);
    }
    
}
