/*
 * Adapts a list of chat Message objects for a ListView and reuses row views through a holder
 * stored as each row's tag. Each row shows the message text and a sender label. The label is
 * chosen by comparing the message's user to the user id read from preferences. The list passed in
 * is held by reference, so add and clearData also change the caller's list.
 */
package co.dorvora.presentation.alertactivemodule.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.models.Message;
import co.dorvora.domain.utils.PK;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private Activity context;
    private List<Message> chatMessages;
    private String userName;

    /**
     * Caches row subviews so that recycled rows skip findViewById. It is stored as the row's tag.
     */
    private static class ViewHolder
    {
        public LinearLayout contentWithBG;
        public LinearLayout content;
        public TextView txtSource;
        public TextView txtInfo;
        public TextView txtMessage;
    }

    public ChatAdapter(Activity context, List<Message> chatMessages) {
        this.context = context;
        this.chatMessages = chatMessages;
        // The user id is read once here, so an existing adapter does not see a later change to the
        // stored id.
        userName = PreferencesManager.getInstance().getStringValue(PK.USER_ID);
    }

    @Override
    public int getCount() {
        return chatMessages != null ? chatMessages.size() : 0;
    }

    @Override
    public Message getItem(int position) {
        return chatMessages != null ? chatMessages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Message chatMessage = getItem(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = vi.inflate(R.layout.list_item_chat_message, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getUser is converted to a string because the stored id is a String. For example, user 42
        // matches only if the stored value is exactly "42"; otherwise the row is labelled as the
        // operator.
        if(String.valueOf(chatMessage.getUser()).equals(userName)){
            holder.txtMessage.setText(chatMessage.getText());
            holder.txtSource.setText(context.getString(R.string.you));
        }else{
            holder.txtMessage.setText(chatMessage.getText());
            holder.txtSource.setText(context.getString(R.string.operador));
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so the ListView refreshes only after a later
     * notification, such as one from add.
     */
    public void clearData() {
        this.chatMessages.clear();
    }

    public void add(Message message){
        this.chatMessages.add(message);
        this.notifyDataSetChanged();
    }

    public void add(List<Message> messages) {
        notifyDataSetChanged();
    }

    private ViewHolder createViewHolder(View v)
    {
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = v.findViewById(R.id.txtMessage);
        holder.content = v.findViewById(R.id.content);
        holder.txtSource = v.findViewById(R.id.txtSource);
        return holder;
    }
}
