/*
 * Binds a list of auto-reply messages to rows showing the message text, a delete control and, in
 * group chats, a spinner of member names. Each bind recolours the row for the dark or light
 * setting, fills the spinner from the member list and preselects the member whose name equals the
 * message's sender. Delete clicks and spinner changes the user makes go back through the
 * AutoMessDelete callback with the row's bound position, and the owner changes its list. A touch
 * flag keeps the selection the code itself applies from being reported as an edit.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat.autoReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.AutoMessDelete;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.Models.SimpleMessage;
import com.fenlaren.co.app.newfakechatmessage.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAutoAdapter extends RecyclerView.Adapter {
    Context context;
    boolean isGroup;
    boolean isDark;
    List<Member> memberList;
    /**
     * One flag shared by all rows. A touch on any spinner sets it and every bind clears it, so a
     * selection is forwarded only if a touch came after the latest bind.
     */
    boolean isSpinnerTouched;
    List<SimpleMessage> messageList;
    AutoMessDelete messDelete;
    public MessageAutoAdapter(List<SimpleMessage> messageList, List<Member> memberList, Context context, boolean isGroup, boolean isDark, AutoMessDelete messDelete) {
        this.messageList = messageList;
        this.context = context;
        this.isGroup = isGroup;
        this.isDark = isDark;
        this.memberList = memberList;
        this.messDelete = messDelete;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_auto_rep_message,parent,false);
        return new AutoHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SimpleMessage message = messageList.get(position);
        AutoHolder autoHolder = (AutoHolder) holder;
        // Cleared before the spinner gets its adapter and selection below, so the selection events
        // those calls raise are ignored until the user touches a spinner.
        isSpinnerTouched = false;
        if (isDark){
            autoHolder.conParrent.setBackgroundColor(ContextCompat.getColor(context,R.color.graymain_dark));
            autoHolder.txtMessage.setTextColor(ContextCompat.getColor(context,R.color.white));
            autoHolder.imgDelete.setColorFilter(ContextCompat.getColor(context,R.color.graymain));
            autoHolder.txtBy.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else {
            autoHolder.conParrent.setBackgroundColor(ContextCompat.getColor(context,R.color.graymain));
            autoHolder.txtMessage.setTextColor(ContextCompat.getColor(context,R.color.black));
            autoHolder.imgDelete.setColorFilter(ContextCompat.getColor(context,R.color.berry_start));
            autoHolder.txtBy.setTextColor(ContextCompat.getColor(context,R.color.black));
        }
        // Stays 0 in a one-to-one chat or when no name matches. With members A, B, C and sender
        // "C" the loop leaves 2; if two members share the sender's name, the later index wins.
        int selection = 0;
        if (isGroup){
            autoHolder.lnGroup.setVisibility(View.VISIBLE);
            List<String> nameList = new ArrayList<>();
            int index = 0;
            for (Member m : memberList){
                nameList.add(m.getName());
                if(m.getName().equals(message.getBy())){
                    selection = index;
                }
                index++;
            }
            ArrayAdapter<String> myAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, nameList);
            myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            autoHolder.spinMem.setAdapter(myAdapter);
            autoHolder.spinMem.setSelection(selection);
        }else {
            // INVISIBLE rather than GONE, so the group area still takes its space in the row.
            autoHolder.lnGroup.setVisibility(View.INVISIBLE);
        }
        autoHolder.txtMessage.setText(""+message.getMessage());
        autoHolder.lnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed when this row was bound; the owner gets it as the index of the
                // message to delete.
                messDelete.delete(position);
            }
        });
        autoHolder.spinMem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                isSpinnerTouched = true;
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // drop-down.
                return false;
            }
        });
        // Perform item selected listener event on Spinner Items.
        autoHolder.spinMem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!isSpinnerTouched){
                    return;
                }
                // Passes the chosen member's name, read from the spinner, with the row's position
                // so the owner can change that message's sender.
                messDelete.edit(position, autoHolder.spinMem.getSelectedItem().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class AutoHolder extends RecyclerView.ViewHolder{
        TextView txtMessage;
        TextView txtBy;
        LinearLayout lnDelete;
        Spinner spinMem;
        LinearLayout lnGroup;
        ConstraintLayout conParrent;
        ImageView imgDelete;
        public AutoHolder(@NonNull View itemView) {
            super(itemView);
            conParrent = itemView.findViewById(R.id.consParent);
            txtMessage = itemView.findViewById(R.id.txt_message);
            spinMem = itemView.findViewById(R.id.spin_mem);
            int pos = spinMem.getSelectedItemPosition();
            spinMem.setSelection(pos,false);
            lnDelete = itemView.findViewById(R.id.ln_delete);
            imgDelete = itemView.findViewById(R.id.ivDelete);
            lnGroup = itemView.findViewById(R.id.ln_group);
            txtBy = itemView.findViewById(R.id.txt_by);
        }

    }
}
