/*
 * Runs board searches through MomentsApi and shows the hits in a MomentSearchView. It also checks
 * the user's collection status before opening the collect menu for a hit. Search hits are
 * converted into adapter items, and each item is tagged as an article or a post by its source
 * type. The view reference is the only state, and each call stands alone.
 */
package com.norriro.saas.moments.data;

import android.text.TextUtils;
import android.view.View;

import com.norriro.saas.UserSession;
import com.norriro.saas.me.http.MeHttpManager;
import com.norriro.saas.me.model.ItemState;
import com.norriro.saas.moments.adapter.SearchPostAdapter;
import com.norriro.saas.moments.entity.SearchPage;
import com.norriro.saas.moments.http.MomentsApi;
import com.norriro.saas.moments.view.MomentSearchView;

import java.util.ArrayList;
import java.util.List;

public class MomentSearchPresenter implements SearchPresenter {

    private MomentSearchView view;

    public MomentSearchPresenter(MomentSearchView v) {
        view = v;
    }

    @Override
    public void search(String word, int bbsId, int start, int size) {
        // Start and size are passed through unchanged, so the caller decides the paging window.
        MomentsApi.getInstance().searchBbs(word, bbsId, start, size, new rx.Subscriber() {
            @Override
            public void onNext(Object response) {
                onResult((SearchPage) response);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(e.getMessage());
            }

            public void onResult(SearchPage entity) {
                // Only a response with a non-null hit list reaches the view; an empty list is
                // still shown, as zero items.
                if (entity != null && entity.hits != null) {
                    view.showSearchResult(toAdapterItems(entity.hits));
                }
            }
        });
    }

    @Override
    public void checkCollectStatus(View anchor, SearchPage.ArticleHit post) {
        String userId = UserSession.getUser().getUserId();
        // The check needs both a signed-in user id and a hit source; otherwise no request is sent
        // and no menu opens.
        if (!TextUtils.isEmpty(userId) && post.source != null) {
            // type 2 stays 2, every other post type is queried as 1
            int type = post.source.type == 2 ? 2 : 1;
            MeHttpManager.getInstance().queryCollectionStatus(userId, String.valueOf(post.source.id), type, new rx.Subscriber() {
                @Override
                public void onNext(Object response) {
                    onCollectStatus((ItemState) response);
                }

                @Override
                public void onCompleted() {
                }

                // A failed lookup, or a status other than 1, shows the menu as not collected.
                @Override
                public void onError(Throwable e) {
                    view.showCollectMenu(anchor, false, post);
                }

                public void onCollectStatus(ItemState entity) {
                    if (entity != null) {
                        view.showCollectMenu(anchor, entity.status == 1, post);
                    }
                }
            });
        }
    }


    /**
     * Builds a new list in hit order; null or empty input gives an empty list, never null.
     */
    private List<SearchPostAdapter.PostItem> toAdapterItems(List<SearchPage.ArticleHit> items) {
        List<SearchPostAdapter.PostItem> result = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (SearchPage.ArticleHit hit : items) {
                // Source type 5 is tagged TYPE_ARTICLE and every other type TYPE_POST, so types 5,
                // 2 and 1 give article, post and post. Each hit must have a non-null source here.
                if (hit.source.type == 5) {
                    result.add(new SearchPostAdapter.PostItem(SearchPostAdapter.PostItem.TYPE_ARTICLE, hit));
                } else {
                    result.add(new SearchPostAdapter.PostItem(SearchPostAdapter.PostItem.TYPE_POST, hit));
                }
            }
        }
        return result;
    }
}
