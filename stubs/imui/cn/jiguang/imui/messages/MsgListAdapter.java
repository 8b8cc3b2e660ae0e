/*
 * Stand-in for the jiguang IM UI message adapter (cn.jiguang.imui, not served): keeps the messages
 * newest first, makes each row with the holder class and layout that HoldersConfig names for the
 * message's type (the holder's (View, boolean isSender) constructor), and binds it.
 */
package cn.jiguang.imui.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ViewHolder;
import cn.jiguang.imui.commons.models.IMessage;

public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder> {
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_SEND_TEXT = 1;
    public static final int TYPE_RECEIVE_TEXT = 2;
    public static final int TYPE_SEND_IMAGE = 3;
    public static final int TYPE_RECEIVE_IMAGE = 4;
    public static final int TYPE_SEND_VOICE = 5;
    public static final int TYPE_RECEIVE_VOICE = 6;
    public static final int TYPE_SEND_LOCATION = 7;
    public static final int TYPE_RECEIVE_LOCATION = 8;

    /** Holders that take the list's style. */
    public interface DefaultMessageViewHolder {
        void applyStyle(MessageListStyle style);
    }

    /** Which holder class and layout shows each message type. */
    public static class HoldersConfig {
        final Class<?>[] holders = new Class<?>[10];
        final int[] layouts = new int[10];

        private void set(int type, Class<?> holder, int layout) {
            holders[type] = holder;
            layouts[type] = layout;
        }

        public void setSenderTxtMsg(Class<?> holder, int layout) { set(TYPE_SEND_TEXT, holder, layout); }

        public void setReceiverTxtMsg(Class<?> holder, int layout) { set(TYPE_RECEIVE_TEXT, holder, layout); }

        public void setSendPhotoMsg(Class<?> holder, int layout) { set(TYPE_SEND_IMAGE, holder, layout); }

        public void setReceivePhotoMsg(Class<?> holder, int layout) { set(TYPE_RECEIVE_IMAGE, holder, layout); }

        public void setReceiverVoiceMsg(Class<?> holder, int layout) { set(TYPE_RECEIVE_VOICE, holder, layout); }

        public void setEventMessage(Class<?> holder, int layout) { set(TYPE_EVENT, holder, layout); }

        public void setSendLocationMsg(Class<?> holder, int layout) { set(TYPE_SEND_LOCATION, holder, layout); }

        public void setReceiveLocationMsg(Class<?> holder, int layout) { set(TYPE_RECEIVE_LOCATION, holder, layout); }
    }

    /** Loads images for holders that show them; the app's holders load their own. */
    public interface ImageLoader {
    }

    private final String senderId;
    private final HoldersConfig holders;
    private final List<MESSAGE> messages = new ArrayList<>();
    private final MessageListStyle style = new MessageListStyle();
    private RecyclerView list;

    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        list = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<?> holder = holders.holders[viewType];
        if (holder == null) throw new IllegalStateException("no holder for message type " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(holders.layouts[viewType], parent, false);
        boolean isSender = viewType == TYPE_SEND_TEXT || viewType == TYPE_SEND_IMAGE || viewType == TYPE_SEND_VOICE || viewType == TYPE_SEND_LOCATION;
        try {
            ViewHolder made = (ViewHolder) holder.getDeclaredConstructor(View.class, boolean.class).newInstance(view, isSender);
            if (made instanceof DefaultMessageViewHolder) ((DefaultMessageViewHolder) made).applyStyle(style);
            return made;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /** Adds the message at the start (the newest end) and, if asked, scrolls to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        notifyItemInserted(0);
        if (scroll && list != null) list.scrollToPosition(0);
    }

    /** Adds older messages (newest first) at the end (the oldest end). */
    public void addToEnd(List<MESSAGE> older) {
        int start = messages.size();
        messages.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    /** Scrolls to the newest message. */
    public void scrollToBottom() {
        if (list != null) list.scrollToPosition(0);
    }

    /** Removes every message with this id. */
    public void deleteById(String id) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (id.equals(messages.get(i).getMsgId())) {
                messages.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public List<MESSAGE> getMessageList() {
        return messages;
    }
}
