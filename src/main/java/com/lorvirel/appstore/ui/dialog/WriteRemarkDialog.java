/*
 * Shows a rating dialog in which a five-item grid acts as stars and a read-only text field shows a
 * remark that matches the chosen rating. init builds the grid over positions 0 to 4 and fills the
 * text with a random one-star remark. A touch click and a key-driven selection run the same steps.
 * Each picks a random remark for position+1, shows the label only on the chosen item, and lights
 * or dims stars against mposition. mposition is the last chosen index, which both listeners share
 * and update.
 */
package com.lorvirel.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.adapter.WriteRemrakAdapter;
import com.lorvirel.appstore.ui.view.BreathButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WriteRemarkDialog extends Dialog {
    private Context context;
    public GridView gridView;
    public EditText editText;
    public BreathButton button;
    public WriteRemrakAdapter rekadapter;
    /**
     * Last chosen grid index, 0 to 4. Both listeners compare against it to decide which stars
     * change, then overwrite it, so the first star starts out counted as chosen.
     */
    public int mposition = 0;
    private Handler handler;
    private Random rand;
    private String[] remark1;
    private String[] remark2;
    private String[] remark3;
    private String[] remark4;
    private String[] remark5;

    public WriteRemarkDialog(Context context) {
        super(context, R.style.App_Theme_Dialog);
        this.context = context;
        init();
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    public void init(){
        setContentView(R.layout.write_remark);
        gridView = (GridView) this.findViewById(R.id.assess_gridview);
        editText = (EditText) this.findViewById(R.id.ass_edit);
        button = (BreathButton) this.findViewById(R.id.ass_ok_btn);
        // The adapter gets the values 0 to 4, one per star, so grid positions line up with the
        // five rating levels.
        List<Integer> list = new ArrayList<>();
        for(int i=0; i<5; i++){
            list.add(i);
        }
        rekadapter = new WriteRemrakAdapter(getContext(),list);
        gridView.setAdapter(rekadapter);
        gridView.setOnItemSelectedListener(new GridViewSelectListener());
        gridView.setOnItemClickListener(new GridViewClickListener());
        // Lets the grid take focus, even in touch mode, so key navigation can move the selection
        // that GridViewSelectListener handles.
        gridView.setFocusableInTouchMode(true);
        gridView.setFocusable(true);

        //每个评分等级对应的评论文字
        remark1 = context.getResources().getStringArray(R.array.remark_1);
        remark2 = context.getResources().getStringArray(R.array.remark_2);
        remark3 = context.getResources().getStringArray(R.array.remark_3);
        remark4 = context.getResources().getStringArray(R.array.remark_4);
        remark5 = context.getResources().getStringArray(R.array.remark_5);
        rand = new Random();
        // Starts on a one-star remark to match mposition 0. rand.nextInt(6) gives an index from 0
        // to 5, so every remark array needs at least six entries.
        editText.setText(remark1[rand.nextInt(6)]);

        /*禁用软键盘输入*/
        editText.setInputType(InputType.TYPE_NULL);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed on key down and closes the dialog. Enter and D-pad center reach
            // empty branches and fall through to super like any other key.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Maps a rating level from 1 to 5 to its array and shows a random entry from it; any other
     * value leaves the text unchanged. Callers pass position+1, so grid index 2 gives level 3 and
     * an entry from remark3.
     */
    private void setContent(int position){
        switch (position) {
            case 1:
                editText.setText(remark1[rand.nextInt(6)]);
                break;
            case 2:
                editText.setText(remark2[rand.nextInt(6)]);
                break;
            case 3:
                editText.setText(remark3[rand.nextInt(6)]);
                break;
            case 4:
                editText.setText(remark4[rand.nextInt(6)]);
                break;
            case 5:
                editText.setText(remark5[rand.nextInt(6)]);
                break;
        }
    }

    /**
     * Handles clicks on a star. Its body matches GridViewSelectListener step for step, so a change
     * to one belongs in the other too.
     */
    class GridViewClickListener implements  AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            setContent(position+1);

            // Shows the remarktext label only on the view equal to the one at position and hides
            // it on the rest. views is read as indexed by grid position and null entries are
            // skipped; if the entry at position is null, every label ends up hidden.
            for(int i=0; i<rekadapter.views.size(); i++){
                if(null != rekadapter.views.get(i)) {
                    if (rekadapter.views.get(i).equals(rekadapter.views.get(position))) {
                        rekadapter.views.get(i).findViewById(R.id.remarktext).setVisibility(View.VISIBLE);
                    } else {
                        rekadapter.views.get(i).findViewById(R.id.remarktext).setVisibility(View.INVISIBLE);
                    }
                }
            }

            /*选中的口颗心大于上一次选中的颗心数,设置颗心为黄色*/
            if(position > mposition) {
                // Raising the rating lights stars 0 through position. For example, going from
                // mposition 1 to position 3 lights 0 to 3 and re-lights the two that were already
                // on.
                for (int i = 0; i <= position; i++) {
                    if(null != rekadapter.views.get(i)) {
                        ImageView iv = (ImageView) rekadapter.views.get(i).findViewById(R.id.ratview);
                        iv.setBackgroundResource(R.drawable.star_on_large);
                    }
                }
            }

            /*选中的口颗心少于上一次选中的颗心数,熄灭多余的颗心*/
            if(position < mposition) {
                // Lowering dims only the stars above the new index, up to the old one. Going from
                // 3 to 0 dims 1, 2 and 3 and leaves star 0 lit, and an equal position changes no
                // star.
                for (int i = position+1; i <= mposition; i++) {
                    if(null != rekadapter.views.get(i)) {
                        ImageView iv = (ImageView) rekadapter.views.get(i).findViewById(R.id.ratview);
                        iv.setBackgroundResource(R.drawable.star_off_large);
                    }
                }
            }

            // Saved last so the next event compares against this choice.
            mposition = position;
        }
    }

    /**
     * Fires when key navigation moves the grid selection, so a rating can be set without a click.
     * It repeats the click handler's steps and shares mposition with it.
     */
    class GridViewSelectListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            setContent(position+1);
            for(int i=0; i<rekadapter.views.size(); i++){
                if(null != rekadapter.views.get(i)) {
                    if (rekadapter.views.get(i).equals(rekadapter.views.get(position))) {
                        rekadapter.views.get(i).findViewById(R.id.remarktext).setVisibility(View.VISIBLE);
                    } else {
                        rekadapter.views.get(i).findViewById(R.id.remarktext).setVisibility(View.INVISIBLE);
                    }
                }
            }

            /*选中的口颗心大于上一次选中的颗心数,设置颗心为黄色*/
            if(position > mposition) {
                for (int i = 0; i <= position; i++) {
                    if(null != rekadapter.views.get(i)) {
                        ImageView iv = (ImageView) rekadapter.views.get(i).findViewById(R.id.ratview);
                        iv.setBackgroundResource(R.drawable.star_on_large);
                    }
                }
            }

            if(position < mposition) {
                // This branch clears from just above the new index through the previous one.
                for (int i = position+1; i <= mposition; i++) {
                    if(null != rekadapter.views.get(i)) {
                        ImageView iv = (ImageView) rekadapter.views.get(i).findViewById(R.id.ratview);
                        iv.setBackgroundResource(R.drawable.star_off_large);
                    }
                }
            }

            // Keeps click and selection events in step, since both read this value.
            mposition = position;
        }
        /**
         * Clearing the selection leaves the text, labels and stars as they were.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
