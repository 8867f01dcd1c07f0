/*
 * Builds a screen with 300 download entries shown in a horizontally scrolling GridView that has 6
 * visible columns and 2 rows. The focused cell is scaled up and shrinks again when focus leaves
 * it. Each click drops the last entry and rebinds the grid.
 */
package com.lorvirel.appstore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.GridView;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        // Reuses convertView when one is given, so GridView's ring of child views is recycled
        // instead of re-inflated.
        final CommonAdapter<DownloadInfo> adapter = new CommonAdapter<DownloadInfo>(
                this) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.base_app_item_layout, null);
                }
                DownloadInfo model = getItem(position);
                TextView title = (TextView) view.findViewById(R.id.title);
                // Shows the view's id, which GridView's notifyDataChanged sets to the adapter
                // position after getView returns.
                title.setText(view.getId() + "");
                return view;
            }

        };
        List<DownloadInfo> models = new ArrayList<DownloadInfo>();
        // Fills the data with 300 entries, titled by their index.
        for (int i = 0; i < 300; i++) {
            DownloadInfo infoModel = new DownloadInfo();
            infoModel.setTitle("下载：" + i);
            models.add(infoModel);
        }
        adapter.setData(models);
        final GridView gridView = (GridView) this.findViewById(R.id.gridView);
        FloatLayout.LayoutParams lp = new FloatLayout.LayoutParams(
                ResolutionUtil.dip2px(this, 290),
                ResolutionUtil.dip2px(this, 160));
        int gap = ResolutionUtil.dip2px(this, 3);
        // Uses the same gap on every side; onLayout insets each cell by these gaps inside its
        // slot.
        lp.bottomGap = lp.rightGap = lp.topGap = lp.leftGap = gap;
        // Places the grid at (50, 100) with 6 columns × 2 rows, which gives 12 recycled cells. The
        // window advances once a focused cell reaches the fifth column.
        gridView.setLayout(lp).setLayoutLocation(50, 100)
                .setLayoutColumnAndRow(6, 2).setLayoutScrollColumn(5);
        gridView.setOnItemClickedListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClicked(int cursor, int id, View view,
                                      Object object, GridView parent) {
                List<DownloadInfo> models = new ArrayList<DownloadInfo>();
                // Rebuilds the list with one entry fewer than the current count; from 300 it
                // becomes 299 entries titled 0 to 298, so each click removes one more from the
                // end.
                for (int i = 0; i < adapter.getCount() - 1; i++) {
                    DownloadInfo infoModel = new DownloadInfo();
                    infoModel.setTitle("下载：" + i);
                    models.add(infoModel);
                }
                adapter.setData(models);
                // setAdapter rebinds the data; if the start of the window now lies past the
                // shorter list's end, the window snaps to the last columns.
                gridView.setAdapter(adapter);
                gridView.requestFocus();
            }
        });
        gridView.setOnItemSelectedListener(new GridView.OnItemSelectedListener() {

            @Override
            public void onItemUnSelected(int cursor, int id, View view,
                                         Object object, GridView parent) {
                FocusUtil.shrinkView(view, parent.getDuration());
            }

            @Override
            public void onItemSelected(int cursor, int id, View view,
                                       Object object, GridView parent) {
                FocusUtil.scaleView(view, parent.getDuration());
            }
        });
        // Binding comes last because notifyDataChanged reads mParams.width, row and childCount,
        // which the calls above set.
        gridView.setAdapter(adapter);
        gridView.requestFocus();
    }

}
