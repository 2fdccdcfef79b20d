/*
 * Binds each DataItemModel of a guide to a numbered row showing its step title, sub title and
 * image, hiding any part whose value is null or empty. The list is the one the creating activity
 * passes in, so the row count follows that list. Tapping a row's image opens a full-screen dialog
 * that loads the same image URL into a PhotoView; the close icon or cancelling dismisses it.
 */
package com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.guideAuthenticator.ModelClass.GuideModel.DataItemModel;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GuideListAdapter extends RecyclerView.Adapter<GuideListAdapter.SocialListViewHolder> {

    Activity activity;
    ArrayList<DataItemModel > guideList;


    public GuideListAdapter(Activity activity, ArrayList<DataItemModel> guideList) {
        this.activity = activity;
        this.guideList = guideList;
    }

    @NonNull
    @Override
    public SocialListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.list_item_guide_list_main, parent, false);
        return new SocialListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialListViewHolder holder, final int position) {

        // Numbers are 1-based: position 0 shows "1" and position 4 shows "5".
        holder.txtPosition.setText(String.valueOf(position+1));


        // Both branches set visibility because holders are recycled: a holder hidden for a row
        // without a title would otherwise stay hidden for the next row that has one. The same
        // applies to the sub title and image blocks below.
        if (guideList.get(position).getStep_title()==null||guideList.get(position).getStep_title().equals("")) {
            holder.txtStepTitle.setVisibility(View.GONE);

        }else {
            holder.txtStepTitle.setVisibility(View.VISIBLE);
            holder.txtStepTitle.setText(guideList.get(position).getStep_title());
        }
        if (guideList.get(position).getSub_title()==null||guideList.get(position).getSub_title().equals("")) {
            holder.txtSubTitle.setVisibility(View.GONE);

        }else {
            holder.txtSubTitle.setVisibility(View.VISIBLE);
            holder.txtSubTitle.setText(guideList.get(position).getSub_title());
        }

        // Any exception from the check or from starting the Picasso load hides the whole image
        // block instead of failing the bind.
        try
        {
            if (guideList.get(position).getImages()==null||guideList.get(position).getImages().equals("")) {
                holder.relGuide.setVisibility(View.GONE);

            }else {
                holder.relGuide.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(guideList.get(position).getImages()).into(holder.guideImg);
            }
        }catch (Exception e){
            holder.relGuide.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // A new listener is set on each bind and captures this bind's position, so the dialog
        // shows the image of the row the holder currently displays.
        holder.guideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);

                // Must come before setContentView, since Android rejects window feature requests
                // after content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailog_guide_img);
                // A transparent window background, so only the dialog layout's own content is
                // drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);

                ImageView imgClose = dialog.findViewById(R.id.imgClose);
                PhotoView photoView = dialog.findViewById(R.id.photoView);


                // Loaded again by URL rather than copied from the row's image view, so the
                // zoomable view gets its own request.
                Picasso.with(activity).load(guideList.get(position).getImages()).into(photoView);
                imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                dialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return guideList.size();
    }

    public class SocialListViewHolder extends RecyclerView.ViewHolder {

        TextView txtStepTitle, txtSubTitle, txtPosition;
        ImageView guideImg;
        RelativeLayout mainLayout,relGuide;

        public SocialListViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.mainLayout);
            txtStepTitle = itemView.findViewById(R.id.txtStepTitle);
            txtPosition = itemView.findViewById(R.id.txtPosition);
            txtSubTitle = itemView.findViewById(R.id.txtSubTitle);
            guideImg = itemView.findViewById(R.id.guideImg);
            relGuide = itemView.findViewById(R.id.relGuide);

        }


    }
}
