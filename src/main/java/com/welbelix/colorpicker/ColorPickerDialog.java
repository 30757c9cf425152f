/*
 * Shows a dialog fragment holding a grid of round colour swatches. newInstance stores the title,
 * colours, selected colour and column count in a Bundle, and onCreateDialog reads them back to
 * build one swatch per colour. Each swatch reports its taps to this dialog. The dialog passes the
 * colour to the listener set through setOnColorSelectedListener, then dismisses itself. The
 * listener is held in a plain field, and a tap with none set only dismisses.
 */
package com.welbelix.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

import com.welbelix.lib.DisplayUtil;

/**
 * A grid of colour swatches; a tap on one reports its colour and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private ColorPickerSwatch.OnColorSelectedListener mListener;

    /**
     * size and option are taken as callers pass them and change nothing: the swatches have one
     * size and one order.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size,
                                                boolean option) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        // Arguments go in a Bundle so the fragment framework can hand them back through
        // getArguments when the dialog is built.
        Bundle args = new Bundle();
        args.putInt("title_id", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selected_color", selectedColor);
        args.putInt("columns", columns);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt("columns"));
        // Each swatch is a 48dp square converted to pixels; at density 2.0, 48 * 2 + 0.5 truncates
        // to 96.
        int side = DisplayUtil.dip2px(getActivity(), 48);
        for (int color : args.getIntArray("colors")) {
            ColorPickerSwatch swatch = new ColorPickerSwatch(getActivity(), color,
                    color == args.getInt("selected_color"), this);
            grid.addView(swatch, side, side);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title_id"))
                .setView(grid)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        if (mListener != null) {
            mListener.onColorSelected(color);
        }
        // Dismisses after telling the listener, so the caller's preview is updated before the
        // dialog goes.
        dismiss();
    }
}
