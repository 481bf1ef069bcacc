/*
 * Fills a RecyclerView with lectures: each row, inflated from item_class_details, shows one
 * ClassDetailsResponse's subject, teacher and lecture time. The adapter holds the caller's list
 * itself, not a copy, and reads its size and items on demand. Changes to that list therefore show
 * only after RecyclerView is notified of them.
 */
package com.ralrorex.citystar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.citystar.Model.ClassDetailsResponse;
import com.ralrorex.citystar.Model.EnrollStudentResponse;
import com.ralrorex.citystar.R;

import java.util.ArrayList;

// One row a lecture of the student's class.
public class ClassDetailsAdapter extends RecyclerView.Adapter<ClassDetailsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ClassDetailsResponse> classDetails;

    public ClassDetailsAdapter(Context context, ArrayList<ClassDetailsResponse> classDetails,
                               ArrayList<EnrollStudentResponse> enrollStudents) {
        this.context = context;
        this.classDetails = classDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassDetailsResponse lecture = classDetails.get(position);
        // A field the JSON lacked is null here, and setText(null) leaves the view empty.
        holder.subject_name.setText(lecture.getSubject_Name());
        holder.teacher_name.setText(lecture.getTeacher_Name());
        holder.lecture_time.setText(lecture.getLecture_Time());
    }

    @Override
    public int getItemCount() {
        return classDetails.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so rebinding a reused row skips
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView subject_name, teacher_name, lecture_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            subject_name = itemView.findViewById(R.id.subject_name);
            teacher_name = itemView.findViewById(R.id.teacher_name);
            lecture_time = itemView.findViewById(R.id.lecture_time);
        }
    }
}
