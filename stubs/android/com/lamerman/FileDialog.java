// Stand-in for com.lamerman.FileDialog (android-file-dialog): a small file picker with its UI built in code.
package com.lamerman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extras: "START_PATH" (folder shown first), "SELECTION_MODE" (0 create, 1 open). Returns RESULT_OK
 * with the chosen file in "RESULT_PATH"; Back returns RESULT_CANCELED.
 */
public class FileDialog extends Activity implements AdapterView.OnItemClickListener {
    private final List<File> items = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView title;
    private File dir;
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        root.addView(title);
        if (getIntent().getIntExtra("SELECTION_MODE", 0) == 0) {
            LinearLayout row = new LinearLayout(this);
            name = new EditText(this);
            name.setSingleLine();
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button save = new Button(this);
            save.setText("Save");
            save.setOnClickListener(v -> {
                String fileName = name.getText().toString().trim();
                if (fileName.length() > 0) {
                    choose(new File(dir, fileName));
                }
            });
            row.addView(save);
            root.addView(row);
        }
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String start = getIntent().getStringExtra("START_PATH");
        open(new File(start != null ? start : "/"));
    }

    /** Lists dir: ".." first when it has a parent, then folders, then files, each by name. */
    private void open(File dir) {
        File[] files = dir.listFiles();
        // An unreadable folder is listed as empty here, whereas the library's dialog shows an
        // alert that it can't read the folder.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, (x, y) -> x.isDirectory() != y.isDirectory()
                ? (x.isDirectory() ? -1 : 1) : x.getName().compareToIgnoreCase(y.getName()));
        this.dir = dir;
        title.setText(dir.getPath());
        items.clear();
        adapter.clear();
        if (dir.getParentFile() != null) {
            items.add(dir.getParentFile());
            adapter.add("..");
        }
        for (File f : files) {
            items.add(f);
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File f = items.get(position);
        if (f.isDirectory()) {
            open(f);
        } else if (name != null) {
            name.setText(f.getName());
        } else {
            // In open mode a tap on a file returns it at once; the library's dialog only selects
            // the file and returns it when its Select button is pressed.
            choose(f);
        }
    }

    private void choose(File f) {
        setResult(RESULT_OK, new Intent().putExtra("RESULT_PATH", f.getPath()));
        finish();
    }
}
