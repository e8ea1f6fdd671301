/*
 * Lists the documents a claim type needs as RecyclerView rows and lets the user attach a picture
 * for each one, either from the camera or from the gallery. The constructor loads the documents
 * once from DatabaseHelper and flattens their names and codes into parallel arrays. Tapping a
 * row's image opens a chooser dialog. A choice in that dialog records the row in selectedPosition
 * and the document in ResponseHolder, then starts an activity for result on the hosting Activity.
 * markUploaded later gives the recorded row a success border.
 */
package com.synovia.jamsostek;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synovia.jamsostek.model.DocumentItem;
import com.synovia.jamsostek.util.DatabaseHelper;
import com.synovia.jamsostek.util.ResponseHolder;

import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter {
    
    String[] names = {"Ardi", "Sinta", "Rama", "Dewi", "Tono", "saldmalkmd", "askdjakjdsa", "askdjakdjn", "asdkja", "kjaskd"};
    String[] lines = {"baris 1", "baris 2", "baris 3"};
    Integer[] images = {R.drawable.right_arrow_simple, R.drawable.right_arrow_simple, R.drawable.right_arrow_simple};
    LayoutInflater inflater;
    String namesJoined = "";
    String codesJoined = "";
    String[] m_listNamaDokumen, m_listKodeDokumen;
    String selectedAction;
    DatabaseHelper db;
    
    int m_intentGambar = 0;
    int m_pilih = 1;
    Context context;
    List<DocumentItem> documents;
    
    String tipeKlaim;
    int selectedPosition;
    boolean[] uploaded;
    
    /**
     * context must be an Activity, because openCamera, openGallery and the permission check all
     * cast it to one.
     */
    public DocumentListAdapter(Context context, String claimType) {
        this.context = context;
        tipeKlaim = claimType;
        inflater = LayoutInflater.from(context);
        db = new DatabaseHelper(this.context.getApplicationContext());
        documents = db.getDocumentsByClaim(tipeKlaim);

        // Names and codes are each joined with a trailing '|' and then split back, so
        // m_listNamaDokumen[i] and m_listKodeDokumen[i] describe the same document. For example,
        // documents A/a1 and B/b1 give "A|B|" and "a1|b1|", which split to [A, B] and [a1, b1],
        // because split drops trailing empty strings.
        for (DocumentItem item : documents) {
            namesJoined += item.getDocName();
            namesJoined += "|";
            codesJoined += item.getDocCode();
            codesJoined += "|";
        }

        m_listNamaDokumen = namesJoined.split("\\|");
        m_listKodeDokumen = codesJoined.split("\\|");
        System.out.print("m_listNamaDokumen="+m_listKodeDokumen.length);
        // There is one flag per code and all start false, so no row shows the success border until
        // markUploaded sets its flag.
        uploaded = new boolean[m_listKodeDokumen.length];
    }

    @Override
    public int getItemCount() {
        // The row count follows the code array, so the names array and uploaded must be at least
        // as long.
        return m_listKodeDokumen.length;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the RecyclerView's layout params without
        // attaching it, since RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.item_recycle, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindViewHolder((ItemViewHolder) vh, position);
    }

    public void bindViewHolder(ItemViewHolder holder, final int position) {
        holder.titleText.setText(m_listNamaDokumen[position]);
        // A resource of 0 clears the background, so a recycled row cannot keep the success border
        // from another position.
        holder.layout.setBackgroundResource(uploaded[position] ? R.drawable.border_upload_sukses : 0);
        holder.image.setOnClickListener(itemClickListener);
        // The holder is stored as the view's tag so the shared listener can find its row. The
        // listener reads getAdapterPosition at click time instead of keeping the bound position.
        holder.image.setTag(holder);
        holder.titleText.setTag(holder);
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemViewHolder holder = (ItemViewHolder) v.getTag();
            final int position = holder.getAdapterPosition();

            Toast.makeText(context, "This is position " + position, Toast.LENGTH_LONG).show(); 

            LayoutInflater li = LayoutInflater.from(v.getContext());
            View promptsView = li.inflate(R.layout.dialog_pilih_poto, null);

            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(v.getContext());
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setTitle("Complete action using");

            // The dialog is shown and then made non-cancelable, so it closes only through the
            // Cancel button or one of the two picker buttons.
            final android.support.v7.app.AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            dialog.setCancelable(false);

            TextView btnCancel = (TextView) promptsView.findViewById(R.id.txCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vv) {
                    dialog.dismiss();
                }
            });

            ImageView btnGallery = (ImageView) promptsView.findViewById(R.id.ivGallery);
            btnGallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vv) {
                    // When checkStoragePermission returns false it has already started a
                    // permission request. The dialog then still closes without opening the
                    // gallery, so the user must tap again after granting.
                    boolean mayakses = PermissionHelper.checkStoragePermission(vv.getContext());
                    selectedAction = "Choose from Library";
                    if (selectedAction.equals("Choose from Library")) {
                        selectedAction = "Choose from Library";
                        // The position and the document's code and name are recorded before the
                        // picker starts, and they are recorded even when permission is still
                        // pending.
                        selectedPosition = position;
                        ResponseHolder.selectedDocumentCode = m_listKodeDokumen[position];
                        ResponseHolder.selectedDocumentName = m_listNamaDokumen[position];
                        if(mayakses) {
                            openGallery();
                        }
                        dialog.dismiss();
                    }
                }
            });

            ImageView btnCamera = (ImageView) promptsView.findViewById(R.id.ivCamera);
            btnCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View vv) {
                    // The camera path checks the same storage permission and records the same
                    // selection; only the intent it starts differs.
                    boolean mayakses = PermissionHelper.checkStoragePermission(vv.getContext());
                    selectedAction = "Take Photo";
                    if (selectedAction.equals("Take Photo")) {
                        selectedAction = "Take Photo";
                        selectedPosition = position;
                        ResponseHolder.selectedDocumentCode = m_listKodeDokumen[position];
                        ResponseHolder.selectedDocumentName = m_listNamaDokumen[position];
                        if(mayakses) {
                            openCamera();
                        }
                        dialog.dismiss();
                    }
                }
            });
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    // marks the row whose document was picked last, once its upload has succeeded
    public void markUploaded() {
        // selectedPosition starts at 0, so a call made before any dialog choice marks the first
        // row. notifyItemChanged rebinds only that row so it picks up the border.
        uploaded[selectedPosition] = true;
        notifyItemChanged(selectedPosition);
    }

    public void openCamera(){
        // The request codes m_intentGambar (0) for the camera and m_pilih (1) for the gallery tell
        // the two results apart in the Activity's onActivityResult.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity)context).startActivityForResult(cameraIntent, m_intentGambar);
    }

    public void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select File"), m_pilih);
    }

    private static class PermissionHelper {

        /**
         * Returns true at once on releases before M, or when read-storage permission is already
         * granted. Otherwise it starts a request, first showing an explanation dialog if the
         * system says a rationale is due, and returns false without waiting for the user's answer.
         */
        @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
        public static boolean checkStoragePermission(final Context context) {
            int currentAPIVersion = Build.VERSION.SDK_INT;
            if (currentAPIVersion >= Build.VERSION_CODES.M) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("Permission necessary");
                        alertBuilder.setMessage("External storage permission is necessary");
                        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The grant result comes back to the Activity carrying request
                                // code 123.
                                android.support.v4.app.ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                            }
                        });
                        AlertDialog alert = alertBuilder.create();
                        alert.show();


                    } else {
                        android.support.v4.app.ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }
}
