package com.flippers.fileviewer.sheets.officereader.officedocument.xls.viewer.excelreader.xlsxfilereader.excelreaderAct;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialogs.DeleteItemListener;
import app.dialogs.DismissListener;
import app.dialogs.ReviewCompleteListener;
import helpers.FileItem;

/**
 * The main screen: lists the documents found in external storage; a row's delete asks first.
 * Leaving the screen asks for an in-app review once.
 */
public class MainActivity extends AppCompatActivity
{
    public static final String[] DOCUMENT_EXTENSIONS = {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt"};

    public final List<FileItem> fileItems = new ArrayList<>();
    public FileAdapter adapter;
    public RecyclerView recyclerView;
    public TextView notFoundText;
    private boolean reviewRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recyclerView);
        notFoundText = findViewById(R.id.notFoundText);
        adapter = new FileAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        collectDocuments(Environment.getExternalStorageDirectory());
        fileItems.sort((a, b) -> a.file.getName().compareToIgnoreCase(b.file.getName()));
        recyclerView.setVisibility(fileItems.isEmpty() ? View.GONE : View.VISIBLE);
        notFoundText.setVisibility(fileItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void collectDocuments(File folder)
    {
        File[] files = folder.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                collectDocuments(file);
            } else
            {
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String extension : DOCUMENT_EXTENSIONS)
                {
                    if (name.endsWith(extension))
                    {
                        fileItems.add(new FileItem(file));
                        break;
                    }
                }
            }
        }
    }

    public void confirmDelete(FileItem item, int position)
    {
        new AlertDialog.Builder(this)
                .setTitle("Delete File")
                .setMessage("Delete " + item.file.getName() + "?")
                .setPositiveButton("Delete", new DeleteItemListener(this, item, position))
                .setNegativeButton("Cancel", new DismissListener(this))
                .show();
    }

    @Override
    public void onBackPressed()
    {
        if (reviewRequested)
        {
            super.onBackPressed();
            return;
        }
        reviewRequested = true;
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(new ReviewCompleteListener(this, manager));
    }

    /** The document rows: the file's name and a delete button. */
    public static class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder>
    {
        public final MainActivity activity;

        public FileAdapter(MainActivity activity)
        {
            this.activity = activity;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position)
        {
            FileItem item = activity.fileItems.get(position);
            holder.name.setText(item.file.getName());
            holder.delete.setOnClickListener(v -> activity.confirmDelete(item, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount()
        {
            return activity.fileItems.size();
        }

        public static class Holder extends RecyclerView.ViewHolder
        {
            public final TextView name;
            public final View delete;

            public Holder(View view)
            {
                super(view);
                name = view.findViewById(R.id.fileName);
                delete = view.findViewById(R.id.deleteButton);
            }
        }
    }
}
