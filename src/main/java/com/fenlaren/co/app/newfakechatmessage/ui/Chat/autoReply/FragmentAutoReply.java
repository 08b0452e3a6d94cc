/*
 * Keeps the auto-reply messages in one in-memory list that this fragment and MessageAutoAdapter
 * share. The text box adds to the list, and the adapter calls delete and edit here with row
 * positions. Start turns the radio group, spinner and seek bar into three numbers and passes them,
 * with the list, to the chat's callback. The chat's data comes only through the four-argument
 * constructor. Start does nothing until at least one message has been added.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat.autoReply;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.AutoMessDelete;
import com.fenlaren.co.app.newfakechatmessage.Interface.AutoRepplyInterface;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.Models.SimpleMessage;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the auto replies of a chat: the messages (in a group each with its sender), how many
 * cycles, the delay before each reply (seconds, from spinner_time) and the pause between cycles
 * (seconds, from see_bar). Start hands them to repplyInterface.startAutoRep, then closes the screen
 * the way its back button does.
 */
public class FragmentAutoReply extends Fragment implements AutoMessDelete {
    /**
     * Delay in seconds for each spinner position, so the spinner's array resource must list its
     * choices in this same order and have no more than nine of them. For example, position 4 gives
     * 180 seconds.
     */
    static final int[] DELAYS = {0, 10, 30, 60, 180, 300, 600, 1800, 3600};
    Context context;
    boolean isGroup;
    List<Member> memberList;
    AutoRepplyInterface repplyInterface;
    List<SimpleMessage> messageList = new ArrayList<>();
    MessageAutoAdapter adapter;
    private boolean darkTheme;
    ConstraintLayout conParrent;
    ImageView imgBack;
    LinearLayout btnBack, btnAdd, btnStart;
    EditText edtMessage;
    RecyclerView reAuto;
    RadioGroup rdgCycle;
    Spinner spDelay;
    SeekBar seekTimeCycle;
    TextView txtTimeCycle;

    /**
     * These values are held only in fields and not in fragment arguments, so a fragment the system
     * re-creates has none of them; onCreate handles that case.
     */
    public FragmentAutoReply(Context context, boolean isGroup, List<Member> memberList, AutoRepplyInterface repplyInterface) {
        this.context = context;
        this.isGroup = isGroup;
        this.memberList = memberList;
        this.repplyInterface = repplyInterface;
    }

    public FragmentAutoReply() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (repplyInterface == null) {
            // Re-created by the system without the chat's members and callback: it closes.
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auto_repply, container, false);
        Mapping(v);
        // The theme preference is read once per view creation; value 1 means dark, and any other
        // value means light.
        darkTheme = (PrefManager.getInstance().get("DarkMode", Integer.class) == 1);
        conParrent.setBackgroundColor(ContextCompat.getColor(context, darkTheme ? R.color.black : R.color.white));
        imgBack.setColorFilter(ContextCompat.getColor(context, darkTheme ? R.color.white : R.color.black));
        // Passing this as the adapter's AutoMessDelete callback makes row delete and sender edits
        // change messageList here.
        adapter = new MessageAutoAdapter(messageList, memberList, context, isGroup, darkTheme, this);
        reAuto.setLayoutManager(new LinearLayoutManager(context));
        reAuto.setAdapter(adapter);
        // The spinner's labels come from this array resource, and their positions index DELAYS
        // when Start is pressed.
        ArrayAdapter<CharSequence> delayAdapter = ArrayAdapter.createFromResource(context, R.array.feedback_type_arra, R.layout.simple_spinner_item);
        delayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDelay.setAdapter(delayAdapter);
        setEvent();
        return v;
    }

    private void setEvent() {
        btnBack.setOnClickListener(view -> getActivity().onBackPressed());
        btnAdd.setOnClickListener(view -> {
            String text = edtMessage.getText().toString().trim();
            if (text.isEmpty()) return;
            // In a group, a new message starts with the first member as its sender, so a group's
            // memberList must not be empty; the row's edit can change the sender later. A
            // one-to-one chat stores an empty sender.
            messageList.add(new SimpleMessage(text, isGroup ? memberList.get(0).getName() : ""));
            edtMessage.setText("");
            adapter.notifyDataSetChanged();
        });
        seekTimeCycle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label changes only when the bar moves, so until then it shows the layout's
                // own text.
                txtTimeCycle.setText(i + " " + getString(R.string.secs));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btnStart.setOnClickListener(view -> {
            if (messageList.isEmpty()) return;
            int checked = rdgCycle.getCheckedRadioButtonId();
            // No checked button (id -1) or any other button counts as one cycle; rd_second_mess
            // gives 2 and rd_three_mess gives 3.
            int cycle = checked == R.id.rd_three_mess ? 3 : checked == R.id.rd_second_mess ? 2 : 1;
            // A new list is passed, so later adds or deletes here do not change it, but the
            // SimpleMessage objects inside are the same ones. The seek bar's raw progress is used
            // as seconds.
            repplyInterface.startAutoRep(new ArrayList<>(messageList), cycle,
                    DELAYS[spDelay.getSelectedItemPosition()], seekTimeCycle.getProgress());
            getActivity().onBackPressed();
        });
    }

    @Override
    public void delete(int pos) {
        // notifyDataSetChanged rebinds every row, so rows after the removed one show their new
        // positions.
        messageList.remove(pos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void edit(int pos, String by) {
        // No notify is sent; the new sender is read when the list is next bound or sent by Start.
        messageList.get(pos).setBy(by);
    }

    private void Mapping(View v) {
        conParrent = v.findViewById(R.id.consParent);
        imgBack = v.findViewById(R.id.ivBack);
        btnBack = v.findViewById(R.id.lnBack);
        edtMessage = v.findViewById(R.id.edtEnterMessage);
        btnAdd = v.findViewById(R.id.ln_add);
        reAuto = v.findViewById(R.id.re_auto);
        rdgCycle = v.findViewById(R.id.rdg_num_mess);
        spDelay = v.findViewById(R.id.spinner_time);
        seekTimeCycle = v.findViewById(R.id.see_bar);
        txtTimeCycle = v.findViewById(R.id.txt_num_mess);
        btnStart = v.findViewById(R.id.ln_send);
    }
}
