/*
 * Wraps the forum endpoints of `BBSService` into calls that return nothing and report only through
 * the caller's subscriber. Each method follows the same path: it checks connectivity, builds a
 * service for a base URL with the current session token, and hands the resulting request and the
 * subscriber to `ApiRequester`. The only shared state is the single eagerly created instance, and
 * no data is kept between calls.
 */
package com.norriro.saas.api.http;

import com.norriro.saas.AppConfig;
import com.norriro.saas.MyApplication;
import com.norriro.saas.UserSession;
import com.norriro.saas.entities.api.bbs.PublishActivityPostEntity;
import com.norriro.saas.entities.api.bbs.PublishHomeworkPostEntity;
import com.norriro.saas.entities.api.bbs.PublishNormalPostEntity;
import com.norriro.saas.entities.api.bbs.PublishTaskPostEntity;
import com.norriro.saas.entities.api.bbs.ReplyEntity;

import java.util.ArrayList;

import org.joda.time.DateTime;

import rx.Subscriber;

public class BbsApi {
    /**
     * Created when the class loads, and the private constructor means callers can only reach it
     * through `getInstance()`.
     */
    private static BbsApi instance = new BbsApi();

    public static BbsApi getInstance() {
        return instance;
    }

    private BbsApi() {
    }

    /**
     * Returns null when no user is logged in, so the service is then built without a token rather
     * than the call being refused.
     */
    private String getAccessToken() {
        if (UserSession.isLoggedIn()) {
            return UserSession.getToken();
        }
        return null;
    }

    /**
     * Unlike the publish methods, this one builds its service against the exercise API base URL.
     * Every argument, including the image, size, audio and mention lists, is forwarded to
     * `BBSService.reply` unchanged and in the same order.
     */
    public void reply(long postId, String replyUserId, long pid, long toId, String content,
                      ArrayList<String> images, ArrayList<Integer> images_w, ArrayList<Integer> images_h,
                      ArrayList<String> audios, ArrayList<String> atUserIds,
                      String articleId, String articleTitle, String articleCover, int sourceType,
                      Subscriber<ReplyEntity> subscriber) {
        // When offline, nothing is sent and the subscriber receives no callback at all, so any
        // screen waiting on it must handle the no-network case itself.
        if (MyApplication.hasNetwork()) {
            BBSService bbsService = ServiceFactory.createService(BBSService.class, AppConfig.getInstance().getExerciseApiUrl(), getAccessToken());
            // If `ServiceFactory` returns null, the call is skipped in the same silent way as when
            // offline.
            if (bbsService != null) {
                ApiRequester.getInstance().execute(

                        bbsService.reply(postId, replyUserId, pid, toId, content, images, images_w, images_h, audios, atUserIds, articleId, articleTitle, articleCover, sourceType),
                        subscriber);
            }
        }
    }

    /**
     * Uses the BBS API base URL and forwards the plain post fields as given; the subscriber
     * receives the `PublishNormalPostEntity` result.
     */
    public void publishNormalPost(int bbsId, int plateId, String title, String body,
                                  ArrayList<String> images, ArrayList<Integer> images_w, ArrayList<Integer> images_h,
                                  ArrayList<String> videos, ArrayList<String> audios, ArrayList<String> atUsers,
                                  Subscriber<PublishNormalPostEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            BBSService bbsService = ServiceFactory.createService(BBSService.class, AppConfig.getInstance().getBbsApiUrl(), getAccessToken());
            if (bbsService != null) {
                ApiRequester.getInstance().execute(
                        bbsService.publishNormalPost(bbsId, plateId, title, body, images, images_w, images_h, videos, audios, atUsers),
                        subscriber);
            }
        }
    }

    /**
     * The apply, activity and card periods are passed as strings exactly as supplied, so their
     * format is whatever the caller and `BBSService` agree on.
     */
    public void publishActivityPost(String title, String avatar, int bbsId, String goal,
                                    String applyBeginAt, String applyEndAt, String activityBeginAt, String activityEndAt,
                                    String cardBeginAt, String cardEndAt, int fee, String body,
                                    ArrayList<String> images, ArrayList<Integer> images_w, ArrayList<Integer> images_h,
                                    ArrayList<String> videos, ArrayList<String> audios, ArrayList<String> atUsers,
                                    Subscriber<PublishActivityPostEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            BBSService bbsService = ServiceFactory.createService(BBSService.class, AppConfig.getInstance().getBbsApiUrl(), getAccessToken());
            if (bbsService != null) {
                ApiRequester.getInstance().execute(
                        bbsService.publishActivityPost(title, avatar, bbsId, goal, applyBeginAt, applyEndAt, activityBeginAt,
                                activityEndAt, cardBeginAt, cardEndAt, fee, body, images, images_w, images_h, videos, audios, atUsers),
                        subscriber);
            }
        }
    }

    /**
     * The deadline is handed over as a Joda `DateTime` object, and how it is written onto the
     * request is left to `BBSService`.
     */
    public void publishHomework(String title, int bbsId, DateTime homeworkEndAt, String body,
                                ArrayList<String> images, ArrayList<Integer> images_w, ArrayList<Integer> images_h,
                                ArrayList<String> videos, ArrayList<String> audios, ArrayList<String> atUsers,
                                Subscriber<PublishHomeworkPostEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            BBSService bbsService = ServiceFactory.createService(BBSService.class, AppConfig.getInstance().getBbsApiUrl(), getAccessToken());
            if (bbsService != null) {
                ApiRequester.getInstance().execute(
                        bbsService.publishHomeworkPost(title, bbsId, homeworkEndAt, body, images, images_w, images_h, videos, audios, atUsers),
                        subscriber);
            }
        }
    }

    public void publishTaskPost(String title, String goal, int bbsId, int chockNumber, String body,
                                ArrayList<String> images, ArrayList<Integer> images_w, ArrayList<Integer> images_h,
                                ArrayList<String> videos, ArrayList<String> audios, ArrayList<String> atUsers,
                                Subscriber<PublishTaskPostEntity> subscriber) {
        if (MyApplication.hasNetwork()) {
            BBSService bbsService = ServiceFactory.createService(BBSService.class, AppConfig.getInstance().getBbsApiUrl(), getAccessToken());
            if (bbsService != null) {
                ApiRequester.getInstance().execute(
                        bbsService.publishTaskPost(title, goal, bbsId, chockNumber, body, images, images_w, images_h, videos, audios, atUsers),
                        subscriber);
            }
        }
    }

    /**
     * Uses the two-argument `createService` overload, so the base URL is chosen inside
     * `ServiceFactory`. No subscriber is passed, so any result is handled only by what
     * `ApiRequester.execute` does with a single argument.
     */
    public void loadBbsNotifyCount() {
        if (MyApplication.hasNetwork()) {
            BBSService bbsService = ServiceFactory.createService(BBSService.class, getAccessToken());
            if (bbsService != null) {
                ApiRequester.getInstance().execute(bbsService.getBbsNotifyCount());
            }
        }
    }

}
