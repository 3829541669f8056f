package ru.dortalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.R;
import ru.dortalia.api.Api;
import ru.dortalia.api.Callback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.consts.AppConst;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.Reaction;
import ru.dortalia.data.post.OnePostResponse;
import ru.dortalia.data.post.Post;
import ru.dortalia.data.post.PostsResponse;
import ru.dortalia.pref.PrefWrapper;

/**
 * One post, by the id under "post-id" (as the push handler and the post list put it). An unread
 * post is marked read once shown. A tapped reaction is sent, and tapping the user's own reaction
 * takes it back.
 */
public class PostActivity extends BaseActivity {

    private String postId;
    private TextView titleView;
    private TextView dateView;
    private TextView textView;
    private LinearLayout reactionsView;
    private Button acceptButton;
    private TextView acceptedView;
    private Button messagesButton;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_post;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_post);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = findViewById(R.id.title);
        dateView = findViewById(R.id.date);
        textView = findViewById(R.id.text);
        reactionsView = findViewById(R.id.reactions);
        acceptButton = findViewById(R.id.accept);
        acceptedView = findViewById(R.id.accepted);
        messagesButton = findViewById(R.id.messages);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update(null, 1, null);
            }
        });
        messagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageListActivity.run(postId);
            }
        });

        load(getIntent());
    }

    /**
     * A push for another post brings this screen forward with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        load(intent);
    }

    private void load(Intent intent) {
        postId = intent.getStringExtra(AppConst.NOTIFICATION_POST_ID);
        Api.getInstance().getService()
                .getPost(BaseApiConst.HEADER_ACCEPT_JSON, postId, PrefWrapper.getInstance().getApiToken())
                .enqueue(new PostCallback() {
                    @Override
                    void onPost(Post post) {
                        if (!post.isRead()) {
                            update(1, null, null);
                        }
                    }
                });
    }

    /**
     * Null values are not sent. An empty reaction id takes the user's reaction back.
     */
    private void update(Integer isRead, Integer isAccepted, String reactionId) {
        Api.getInstance().getService()
                .updatePost(BaseApiConst.HEADER_ACCEPT_JSON, postId, isRead, isAccepted, reactionId,
                        PrefWrapper.getInstance().getApiToken())
                .enqueue(new PostCallback() {
                    @Override
                    void onPost(Post post) {
                        updateCachedPost(post);
                    }
                });
    }

    /**
     * The tap sends the state from before it: tapping the active reaction takes it back.
     */
    public void onEventMainThread(ru.dortalia.view.Reaction.Clicked event) {
        update(null, null, event.isActive() ? "" : event.getReaction().getId());
    }

    private void bind(Post post) {
        titleView.setText(post.getTitle());
        dateView.setText(post.getCreatedAt());
        textView.setText(post.getText());

        reactionsView.removeAllViews();
        for (Reaction reaction : post.getReactions()) {
            ru.dortalia.view.Reaction chip = new ru.dortalia.view.Reaction(this);
            chip.setReaction(reaction);
            chip.setCount(reaction.getCount());
            chip.setActive(reaction.getId().equals(post.getReactionId()));
            reactionsView.addView(chip);
        }

        acceptButton.setVisibility(post.isAcceptanceRequired() && !post.isAccepted() ? View.VISIBLE : View.GONE);
        acceptedView.setVisibility(post.isAccepted() ? View.VISIBLE : View.GONE);
        messagesButton.setVisibility(View.VISIBLE);
    }

    /**
     * The post list shows the cached pages, so the post is replaced there too.
     */
    private void updateCachedPost(Post post) {
        PostsResponse cached = PrefWrapper.getInstance().getCachePostsList();
        if (cached == null) {
            return;
        }
        ArrayList<Post> posts = cached.getPosts();
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getId().equals(post.getId())) {
                posts.set(i, post);
                PrefWrapper.getInstance().putCachePostsList(cached);
                return;
            }
        }
    }

    /**
     * Shows the post of the answer and stores its counters; errors show in a snackbar.
     */
    private abstract class PostCallback extends Callback<OnePostResponse> {
        abstract void onPost(Post post);

        @Override
        protected void onSuccessResponse(@Nullable OnePostResponse body, Response<OnePostResponse> response, Call<OnePostResponse> call) {
            PrefWrapper.getInstance().putCounters(body.getCounters());
            bind(body.getPost());
            onPost(body.getPost());
        }

        @Override
        protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<OnePostResponse> response, Call<OnePostResponse> call) {
            showErrorToUser(body != null && body.getFirstError() != null
                    ? body.getFirstError().getMessage()
                    : getConnectionErrorException().getMessage());
        }

        @Override
        public void onFailure(Call<OnePostResponse> call, Throwable t) {
            showErrorToUser(getConnectionErrorException().getMessage());
        }
    }
}
