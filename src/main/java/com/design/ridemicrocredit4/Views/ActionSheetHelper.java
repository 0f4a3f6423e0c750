/*
 * Factory methods that build, but do not show, two dialogs in the custom_dialog style. The choice
 * sheet forwards taps on its items to a DialogOnItemClickListener as positions 0 and 1. The
 * signature dialog hosts a SignView, which records touch strokes into a Path and can render them
 * to a PNG, and reports success through the same listener with position 0. Each call returns a
 * fresh Dialog, so the caller decides when to show it.
 */
package com.design.ridemicrocredit4.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Dialogs built on demand: a bottom sheet with two choices, and a signature pad.
 */
public class ActionSheetHelper {

    /**
     * Shared callback for both dialogs; position tells which item was chosen, and v is the tapped
     * view.
     */
    public interface DialogOnItemClickListener {
        void onItemClickListener(View v, int position);
    }

    /**
     * A bottom sheet with a title, two items (positions 0 and 1) and cancel. Every tap dismisses
     * it, so the same Dialog can be shown again.
     */
    @SuppressLint("InflateParams")
    public static Dialog createTwoChoiceAlert(Context context, String title, String item0, String item1,
                                              final DialogOnItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.action_sheet_two_choice, null);
        ((TextView) layout.findViewById(R.id.action_title)).setText(title);
        TextView first = (TextView) layout.findViewById(R.id.action_item0);
        TextView second = (TextView) layout.findViewById(R.id.action_item1);
        first.setText(item0);
        second.setText(item1);
        // One listener serves all three views and tells them apart by id; cancel matches neither
        // id, so it only dismisses. listener must be non-null whenever an item can be tapped.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener open another dialog once this
                // one is already closing.
                dialog.dismiss();
                if (v.getId() == R.id.action_item0) {
                    listener.onItemClickListener(v, 0);
                } else if (v.getId() == R.id.action_item1) {
                    listener.onItemClickListener(v, 1);
                }
            }
        };
        first.setOnClickListener(onClick);
        second.setOnClickListener(onClick);
        layout.findViewById(R.id.action_cancel).setOnClickListener(onClick);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width and bottom gravity make the window sit as a sheet along the bottom edge;
            // a null window keeps the style's defaults.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * A signature pad for signing a contract. Confirm writes the signature as a PNG to path,
     * dismisses, then calls the listener (position 0); nothing is called while the pad is blank
     * or when the file cannot be written.
     */
    @SuppressLint("InflateParams")
    public static Dialog createDelegateProjectDialog1(final Context context,
                                                     final DialogOnItemClickListener listener,
                                                     final String path) {
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
        // The pad is created in code and stretched to fill the sign_pad container from the layout.
        final SignView pad = new SignView(context);
        ((FrameLayout) layout.findViewById(R.id.sign_pad)).addView(pad, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.findViewById(R.id.sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        layout.findViewById(R.id.sign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap without any movement leaves the pad empty, since only ACTION_MOVE marks it
                // as drawn.
                if (pad.isEmpty()) {
                    Toast.makeText(context, R.string.sign_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // On a write failure the dialog stays open with the strokes kept, so the user can
                // confirm again.
                try {
                    pad.save(path);
                } catch (IOException e) {
                    Toast.makeText(context, R.string.sign_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                listener.onItemClickListener(v, 0);
            }
        });
        dialog.setContentView(layout);
        DisplayUtil.adjustDialogSize(dialog, context);
        return dialog;
    }

    /** Draws the finger's strokes and saves them on a white background. */
    static class SignView extends View {
        /**
         * All strokes accumulate in this one path; each ACTION_DOWN starts a new subpath, so
         * separate strokes are not joined by a line.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Stays true until a move is drawn, and goes back to true on clear.
         */
        private boolean empty = true;

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayUtil.dip2px(context, 3));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true for every event, ACTION_DOWN included, is what makes the view receive
            // the later move events of the same gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        void save(String file) throws IOException {
            // The bitmap matches the view's current size, so path coordinates map one to one onto
            // it.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap is transparent and PNG keeps alpha, so without this fill the
            // saved signature would have no background.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            // Opening the stream creates or overwrites the file; the finally block closes it even
            // if compress throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
    }
}
