/*
 * Developer screen that lists every key of the shared CommonUtils.requestCounts map with its
 * count, one row per key. The list is built once in onCreate, so it is a snapshot.
 */
package com.norriro.saas.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norriro.saas.R;
import com.norriro.saas.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HTTPInterfaceActivity extends Activity {

    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_develop);

        listView=(ListView)findViewById(R.id.list);

        Set<String> dataSet = CommonUtils.requestCounts.keySet();
        List<String> dataList=new ArrayList<>();
        Iterator<String> itr = dataSet.iterator();
        while (itr.hasNext()){
            String value=itr.next();
            int count=CommonUtils.requestCounts.get(value);
            // Each row shows the key on one line and "count : n" on the next.
            dataList.add(value+"\ncount : "+count);
        }

        ArrayAdapter Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1,dataList);
        listView.setAdapter(Adapter);
    }
}
