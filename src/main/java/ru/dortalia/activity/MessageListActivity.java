package ru.dortalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.api.Api;
import ru.dortalia.api.Callback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.consts.AppConst;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.post.message.MarkAsReadResponse;
import ru.dortalia.data.post.message.Message;
import ru.dortalia.data.post.message.MessageResponse;
import ru.dortalia.data.post.message.MessagesResponse;
import ru.dortalia.event.order.message.MessageReceived;
import ru.dortalia.pref.PrefWrapper;

/**
 * The chat about one post (an "order" in the API paths). Loading it marks it read; a message
 * push for it while it is on screen reloads it (see getActiveOrderId).
 */
public class MessageListActivity extends BaseActivity {

    /**
     * The post whose chat is resumed, null while none is.
     */
    private static String activeOrderId;

    private String postId;
    private RecyclerView list;
    private EditText input;
    private final MessageListAdapter adapter = new MessageListAdapter();

    /**
     * Starts the chat from the application context (a push has no activity), so NEW_TASK is
     * required.
     */
    public static void run(String postId) {
        Intent intent = new Intent(App.getInstance(), MessageListActivity.class);
        intent.putExtra(AppConst.NOTIFICATION_POST_ID, postId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    @Nullable
    public static String getActiveOrderId() {
        return activeOrderId;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_messages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getIntent().getStringExtra(AppConst.NOTIFICATION_POST_ID);

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        input = findViewById(R.id.input);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send(input.getText().toString().trim());
            }
        });

        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activeOrderId = postId;
    }

    @Override
    protected void onPause() {
        activeOrderId = null;
        super.onPause();
    }

    public void onEventMainThread(MessageReceived event) {
        if (postId.equalsIgnoreCase(event.getPostId())) {
            load();
        }
    }

    private void load() {
        Api.getInstance().getService()
                .getMessages(BaseApiConst.HEADER_ACCEPT_JSON, postId, PrefWrapper.getInstance().getApiToken(),
                        new HashMap<>())
                .enqueue(new ChatCallback<MessagesResponse>() {
                    @Override
                    protected void onSuccessResponse(@Nullable MessagesResponse body, Response<MessagesResponse> response, Call<MessagesResponse> call) {
                        PrefWrapper.getInstance().putCounters(body.getCounters());
                        adapter.setMessages(body.getMessages());
                        list.scrollToPosition(adapter.getItemCount() - 1);
                        markAsRead();
                    }
                });
    }

    private void markAsRead() {
        Api.getInstance().getService()
                .markDialogAsRead(BaseApiConst.HEADER_ACCEPT_JSON, postId, PrefWrapper.getInstance().getApiToken())
                .enqueue(new ChatCallback<MarkAsReadResponse>() {
                    @Override
                    protected void onSuccessResponse(@Nullable MarkAsReadResponse body, Response<MarkAsReadResponse> response, Call<MarkAsReadResponse> call) {
                        PrefWrapper.getInstance().putCounters(body.getCounters());
                    }
                });
    }

    private void send(String text) {
        if (text.isEmpty()) {
            return;
        }
        Api.getInstance().getService()
                .sendMessage(BaseApiConst.HEADER_ACCEPT_JSON, postId, text, PrefWrapper.getInstance().getApiToken())
                .enqueue(new ChatCallback<MessageResponse>() {
                    @Override
                    protected void onSuccessResponse(@Nullable MessageResponse body, Response<MessageResponse> response, Call<MessageResponse> call) {
                        PrefWrapper.getInstance().putCounters(body.getCounters());
                        input.setText("");
                        adapter.addMessage(body.getMessage());
                        list.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
    }

    /**
     * Errors show in a snackbar.
     */
    private abstract class ChatCallback<T> extends Callback<T> {
        @Override
        protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<T> response, Call<T> call) {
            showErrorToUser(body != null && body.getFirstError() != null
                    ? body.getFirstError().getMessage()
                    : getConnectionErrorException().getMessage());
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            showErrorToUser(getConnectionErrorException().getMessage());
        }
    }

    private static class MessageListAdapter extends RecyclerView.Adapter<MessageHolder> {
        private ArrayList<Message> messages = new ArrayList<>();

        void setMessages(ArrayList<Message> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        void addMessage(Message message) {
            messages.add(message);
            notifyItemInserted(messages.size() - 1);
        }

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            holder.bind(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private static class MessageHolder extends RecyclerView.ViewHolder {
        private final TextView author;
        private final TextView text;
        private final TextView date;

        MessageHolder(View view) {
            super(view);
            author = view.findViewById(R.id.author);
            text = view.findViewById(R.id.text);
            date = view.findViewById(R.id.date);
        }

        void bind(Message message) {
            author.setText(message.isMine() ? R.string.message_author_me : R.string.message_author_staff);
            text.setText(message.getText());
            date.setText(message.getCreatedAt());
        }
    }
}
