/*
 * Shows article rows whose author name and avatar come from a cache of users keyed by user id.
 * Rows whose author is not cached are drawn blank and queued. New data, and each return of the
 * list to an idle scroll state, trigger a batch load of the missing ids. After that load the cache
 * is filled and the whole list is redrawn. The pending queue is filled during binding and emptied
 * by each load pass.
 */
package com.norriro.saas.ui.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norriro.saas.R;
import com.norriro.saas.entities.db.SimpleUser;
import com.norriro.saas.entities.db.User;
import com.norriro.saas.moments.entity.ItemListResponse;
import com.norriro.saas.utils.ImageUriUtils;
import com.norriro.saas.utils.UserLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter {

  private HashMap<String, SimpleUser> simpleUsers = new HashMap<>();
  private List<ItemListResponse.ItemSummary> pendingArticles = new ArrayList<>();

  @Override protected void convert(BaseViewHolder helper, Object item) {
    // Items must be article summaries; any other type fails this cast.
    bindArticle(helper, (ItemListResponse.ItemSummary) item);
  }

  public ArticleAdapter() {
    super(R.layout.item_home_article);
  }

  @Override public void bindToRecyclerView(RecyclerView recyclerView) {
    super.bindToRecyclerView(recyclerView);
    if (recyclerView != null) {
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          // Rows bound during a scroll are only collected; their missing authors are requested
          // once the scroll settles to idle.
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (pendingArticles.size() > 0) {
              loadMissingUsers(pendingArticles);
            }
          }
        }
      });
    }
  }

  @Override public void setNewData(@Nullable List data) {
    loadMissingUsers(data);
    super.setNewData(data);
  }

  private void loadMissingUsers(List<ItemListResponse.ItemSummary> articles) {
    if (articles == null || articles.size() <= 0) {
      return;
    }
    ArrayList<String> userIds = new ArrayList<>();
    for (ItemListResponse.ItemSummary article : articles) {
      // An id is added once per article without a cached user, so two such articles by one author
      // put that id in the request twice.
      if (!simpleUsers.containsKey(article.userId)) {
        userIds.add(article.userId);
      }
    }

    // The queue is cleared after the ids are gathered, which matters when the queue itself is the
    // argument: its articles are read first, then dropped. Rows still missing after the load go
    // back into it the next time they bind.
    if (pendingArticles != null) {
      pendingArticles.clear();
    }

    if (userIds.size() > 0) {
      UserLoader.loadUsers(userIds, new UserLoader.UsersCallback() {

        @Override public void onUsersLoaded(List<User> users) {
          // A null or empty result leaves the cache and the list untouched.
          if (users != null && users.size() > 0) {
            for (User user : users) {
              SimpleUser simpleUser = new SimpleUser();
              simpleUser.userId = user.userId;
              simpleUser.fullname = user.fullname;
              simpleUser.avatar = user.avatar;
              simpleUsers.put(user.userId, simpleUser);
            }
            View parent = ArticleAdapter.this.getRecyclerView();
            if (parent != null) {
              // With a list attached, the refresh is posted to that view's message queue; without
              // one it runs at once.
              parent.post(new Runnable() {
                @Override public void run() {
                  ArticleAdapter.this.notifyDataSetChanged();
                }
              });
            } else {
              ArticleAdapter.this.notifyDataSetChanged();
            }
          }
        }
      });
    }
  }

  /**
   * A null article leaves the row as it was. A cached author fills the name and avatar. Otherwise
   * both are cleared, so a recycled row does not keep the previous author, and the article is
   * queued for the next load.
   */
  protected void bindArticle(BaseViewHolder helper, ItemListResponse.ItemSummary article) {
    if (article != null) {
      helper.setText(R.id.text_title, article.title);
      SimpleUser user = simpleUsers.get(article.userId);
      if (user != null) {
        helper.setText(R.id.text_author, user.fullname);
        SimpleDraweeView avatarImageView = helper.getView(R.id.image_avatar);
        avatarImageView.setImageURI(ImageUriUtils.getUserAvatarUri(user.avatar));
      } else {
        helper.setText(R.id.text_author, "");
        SimpleDraweeView avatarImageView = helper.getView(R.id.image_avatar);
        avatarImageView.setImageURI((Uri) null);
        pendingArticles.add(article);
      }
    }
  }
}
