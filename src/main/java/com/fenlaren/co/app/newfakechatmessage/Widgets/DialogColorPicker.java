/*
 * Shows the app's theme keys in a five-column grid inside a bottom sheet and passes a tapped key
 * to the ColorPickerIf listener. onCreateView builds the fixed key list, finds the views, colours
 * the sheet from the DarkMode preference and attaches the nested adapter. The adapter paints each
 * swatch with ThemeUtil and marks the key equal to curentColor. The listener and context come only
 * from the three-argument constructor.
 */
package com.fenlaren.co.app.newfakechatmessage.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.ThemeUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet that shows the theme grid, one swatch per theme key of Constant. A pick goes to
 * pickerIf.colorPicked(key); the caller dismisses the sheet.
 */
public class DialogColorPicker extends BottomSheetDialogFragment {

    RecyclerView recyclerView;
    ColorPickerAdapter colorPickerAdapter;
    List<String> colorList;
    ColorPickerIf pickerIf;
    GridLayoutManager layoutManager;
    Context context;
    LinearLayout lnParrent;

    /**
     * Read once in onCreateView, only to choose the sheet's background colour.
     */
    private boolean darkTheme;
    String curentColor;

    public DialogColorPicker(ColorPickerIf pickerIf, Context context, String curentColor) {
        this.pickerIf = pickerIf;
        this.context = context;
        this.curentColor = curentColor;
    }

    public DialogColorPicker() {
        // Used when the system re-creates the sheet; it has no picker then and closes in onCreate.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pickerIf == null) {
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.dialog_color_picker, null);
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        // The order matters: colorList must exist before the adapter is built from it, and Mapping
        // must run before lnParrent and recyclerView are used.
        initListColor();
        Mapping(view);
        // A stored value of 1 selects the dark background. Any other value gives white.
        darkTheme = PrefManager.getInstance().get("DarkMode", Integer.class) == 1;
        // Uses the context passed to the constructor rather than getContext(), so that constructor
        // must have been used.
        lnParrent.setBackgroundColor(ContextCompat.getColor(context, darkTheme ? R.color.call_option : R.color.white));
        colorPickerAdapter = new ColorPickerAdapter(colorList, pickerIf, context, curentColor);
        // The 35 keys fill exactly 7 rows of 5.
        layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(colorPickerAdapter);
        return view;
    }

    private void Mapping(View view) {
        recyclerView = view.findViewById(R.id.list_color);
        lnParrent = view.findViewById(R.id.ln_parrent);
    }

    private void initListColor() {
        // The order here is the grid order, so a new theme appears only if its key is added here.
        // Arrays.asList gives a fixed-size list, so calling add on it at runtime throws.
        colorList = Arrays.asList(Constant.DEFAULT, Constant.ROSE, Constant.TULIP, Constant.LAVENDER,
                Constant.MAPLE, Constant.OCEAN, Constant.KIWI, Constant.UNICORN, Constant.SUSHI,
                Constant.BERRY, Constant.PEACH, Constant.ROCKET, Constant.GRAPE, Constant.HONEY,
                Constant.CITRUS, Constant.APPLE, Constant.CANDY, Constant.LOLLIPOP,
                Constant.CLASSICAL, Constant.TROPICAL, Constant.BIRTHDAY_THEM, Constant.LOFI_THEM,
                Constant.SAND_THEM, Constant.OCEAN_THEM, Constant.CHILL_THEM,
                Constant.COTTAGECORE_THEM, Constant.ASTROLOGY_THEM, Constant.EARTH_THEM,
                Constant.COACHELLA_THEM, Constant.LOVE_THEM, Constant.SKY_THEM,
                Constant.CONGRA_THEM, Constant.BALVIN_THEM, Constant.DOCTOR_THEM, Constant.TET_THEM);
    }

    /**
     * One swatch per key, painted by ThemeUtil; the current key shows the check mark.
     */
    static class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorHolder> {
        List<String> colorList;
        ColorPickerIf pickerIf;
        Context context;
        String curentColor;

        ColorPickerAdapter(List<String> colorList, ColorPickerIf pickerIf, Context context, String curentColor) {
            this.colorList = colorList;
            this.pickerIf = pickerIf;
            this.context = context;
            this.curentColor = curentColor;
        }

        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_color_picker, parent, false);
            return new ColorHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            String key = colorList.get(position);
            ThemeUtil.setTheme(context, key, holder.lnThemeView);
            // If curentColor is null, no swatch is marked. INVISIBLE keeps the mark's space, so
            // every swatch keeps the same size. Setting both states on every bind clears the marks
            // left on recycled views.
            holder.ivSeen.setVisibility(key.equals(curentColor) ? View.VISIBLE : View.INVISIBLE);
            // A tap does not update curentColor or rebind the grid, so the mark stays on the old
            // key while the sheet is open.
            holder.itemView.setOnClickListener(view -> pickerIf.colorPicked(key));
        }

        @Override
        public int getItemCount() {
            return colorList.size();
        }

        static class ColorHolder extends RecyclerView.ViewHolder {
            LinearLayout lnThemeView;
            ImageView ivSeen;

            public ColorHolder(@NonNull View itemView) {
                super(itemView);
                lnThemeView = itemView.findViewById(R.id.lnThemeView);
                ivSeen = itemView.findViewById(R.id.ivSeen);
            }
        }
    }
}
