/*
 * Shows contacts in a RecyclerView as one flat list, with a letter header row before each run of
 * contacts that share a first pinyin letter. Contacts with a smartCallFriend are grouped under a
 * star header. The constructor flattens the input once into wrapper rows, type 1 for headers and
 * type 2 for contacts, and records each header's row in indexMap, which getLetterIndex exposes for
 * jumping to a letter. getItemViewType reports the wrapper type, onCreateViewHolder picks the
 * matching holder and onBindViewHolder fills it. Contact rows pass clicks to the
 * OnContactClickListener with their position and contact.
 */
package com.iflytek.phoneshow.friend;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils;
import com.iflytek.phoneshow.module.display.ContactInfoWrapper;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phresanduser.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ContactsAdapter";

    public interface OnContactClickListener {
        void onContactClick(int position, Contacters contacters);
    }

    /**
     * Text colors for contact rows: highlightColor is used only for status 1, and norColor is
     * reapplied on every bind.
     */
    private int highlightColor;
    private int norColor;
    private Context context;
    private List<ContactInfoWrapper> contactWrapperList;
    private OnContactClickListener listener;
    /**
     * Maps a header string to its row in contactWrapperList and is rebuilt by prepareData.
     */
    private Map<String,Integer> indexMap = new HashMap<>();

    public ContactsAdapter(Context context, List<Contacters> contactersList,
                           OnContactClickListener listener) {
        this.context = context;
        this.listener = listener;
        prepareData(contactersList);
        highlightColor = Color.parseColor("#ff4800");
        norColor = Color.parseColor("#404040");
    }

    /**
     * A header is added only when the letter differs from the previous contact's, so the input is
     * expected in order with each group contiguous; a letter that recurs later gets a second
     * header, and indexMap keeps the later row. For example friend A, LI, LIU, WANG gives ★(0),
     * A(1), L(2), LI(3), LIU(4), W(5), WANG(6), with indexMap ★→0, L→2, W→5. Null or empty input
     * leaves contactWrapperList null, which getItemCount reports as 0.
     */
    private void prepareData(List<Contacters> contactersList) {
        indexMap.clear();
        if (contactersList == null || contactersList.isEmpty()){
            return;
        }
        contactWrapperList = new ArrayList<>(contactersList.size());
        String letter = null;
        String newLetter = null;
        for (Contacters contacters : contactersList) {
            if (contacters.smartCallFriend != null){ // PhoneShow friends are grouped under ★
                newLetter = "\u2605";
            }else{
                // pinyin must be non-null and non-empty here, or substring throws.
                newLetter = contacters.pinyin.substring(0, 1);
            }
            if (!newLetter.equals(letter)) {
                letter = newLetter;
                ContactInfoWrapper labelWrapper = new ContactInfoWrapper();
                labelWrapper.mWrapperType = 1;
                labelWrapper.mStick = letter;
                contactWrapperList.add(labelWrapper);
                // indexOf finds the header just appended, so the stored value is its row position.
                indexMap.put(letter, contactWrapperList.indexOf(labelWrapper));

                ContactInfoWrapper wrapper = new ContactInfoWrapper();
                wrapper.mWrapperType = 2;
                wrapper.mContactInfo = contacters;
                contactWrapperList.add(wrapper);
            } else {
                ContactInfoWrapper wrapper = new ContactInfoWrapper();
                wrapper.mWrapperType = 2;
                wrapper.mContactInfo = contacters;
                contactWrapperList.add(wrapper);
            }
        }
    }

    // return -1 if not existed
    public int getLetterIndex(String letter){
        if("\u2606".equals(letter)){ // the hollow star is looked up as the filled star
            letter = "\u2605";
        }
        if (indexMap.containsKey(letter)){
            return indexMap.get(letter);
        }
       return -1;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 1 or 2 leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view2 = LayoutInflater.from(context).inflate(R2.Layout.contacters_alpha_index, null);
                holder = new ContactLabelViewHolder(view2);
                break;
            case 2:
                View view1 = LayoutInflater.from(context).inflate(R2.Layout.contacters_item, null);
                holder = new ContactsViewHolder(view1);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // Despite its name, the second argument is the adapter position, and it indexes the
        // wrapper list directly.
        final ContactInfoWrapper wrapper = contactWrapperList.get(viewType);
        // The instanceof checks stop a holder of the other kind from being bound; if neither
        // pairing matches, nothing is bound.
        if (wrapper.mWrapperType == 1 && holder instanceof ContactLabelViewHolder) {
            ((ContactLabelViewHolder) holder).labelTV.setText(wrapper.mStick);
            return;
        } else if (wrapper.mWrapperType == 2 && holder instanceof ContactsViewHolder) {
            ((ContactsViewHolder) holder).bindData(viewType, wrapper.mContactInfo, true);
            return;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Returns 1 for header rows and 2 for contact rows, matching the cases in
        // onCreateViewHolder.
        return contactWrapperList.get(position).mWrapperType;
    }

    @Override
    public int getItemCount() {
        if (contactWrapperList == null || contactWrapperList.isEmpty()) {
            return 0;
        }
        return contactWrapperList.size();
    }

    private class ContactsViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private TextView phoneNo;
        private View badgeView;
        private ProgressBar progressBar;
        private View phoneshowTag;

        private ContactsViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R2.Id.user_name);
            phoneNo = (TextView) view.findViewById(R2.Id.user_phone);
            badgeView = view.findViewById(R2.Id.badge_view);
            progressBar = (ProgressBar) view.findViewById(R2.Id.progress);
            phoneshowTag = view.findViewById(R2.Id.phoneshow_tag);
        }

        /**
         * onBindViewHolder always passes true for isShellHidden, so the phone line is shown for
         * every contact it binds.
         */
        public void bindData(final int position, final Contacters contacters, boolean isShellHidden) {
            if (StringUtils.isBlank(contacters.name)) {
                userName.setText(contacters.phone);
            } else {
                // A name over 11 characters is cut to its first 11 and passed as the argument of
                // the simple_user_name string resource.
                if (contacters.name.length() > 11) {
                    userName.setText(context.getString(R2.String.simple_user_name, contacters.name.substring(0, 11)));
                } else {
                    userName.setText(contacters.name);
                }
            }
            // Holders are recycled, so the default color is restored before the status branch may
            // switch to the highlight color.
            userName.setTextColor(norColor);
            if (contacters.smartCallFriend != null) {
                phoneshowTag.setVisibility(View.VISIBLE);
            } else {
                phoneshowTag.setVisibility(View.GONE);
            }
            if (isShellHidden) {
                phoneNo.setVisibility(View.VISIBLE);
                phoneNo.setTextColor(norColor);
                phoneNo.setText(contacters.phone);
            } else {
                phoneNo.setVisibility(View.GONE);
            }
            // Status picks the indicator: 0 hides both, 2, 4 and 5 show the badge, 3 shows the
            // progress bar with downloadProgress on a 0 to 100 scale, and 1 highlights both text
            // lines. Any other status hides only the progress bar and leaves the badge as the
            // recycled view had it.
            if (contacters.status == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.INVISIBLE);
            } else if (contacters.status == 2 || contacters.status == 4) {
                badgeView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else if (contacters.status == 3) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(contacters.downloadProgress);
                badgeView.setVisibility(View.INVISIBLE);
            } else if ( contacters.status == 1){
                userName.setTextColor(highlightColor);
                phoneNo.setTextColor(highlightColor);
                progressBar.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.INVISIBLE);
            } else if ( contacters.status == 5){
                progressBar.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // A new listener is made on each bind so a click reports the position and contact of
            // the current binding, not those of an earlier one.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContactClick(position, contacters);
                    }
                }
            };
            itemView.setOnClickListener(onClickListener);
        }
    }

    private class ContactLabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelTV;

        private ContactLabelViewHolder(View view) {
            super(view);
            labelTV = (TextView) view.findViewById(R2.Id.label_text);
        }
    }
}
