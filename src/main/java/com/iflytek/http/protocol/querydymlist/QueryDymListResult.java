/*
 * Holds one page of friends' activity ("dym") entries, and both grows and serialises it. Callers
 * fill the list through addItem or addAllItem, or through merge, which appends a later page's
 * entries onto this one so that a scrolled list keeps growing. printXml walks the accumulated
 * list. It writes the paging header fields from BasePageResult, then one nested dym element per
 * entry with its author, bind accounts, clip items and system note. getDymList returns the live
 * backing list, so changes made through it show up in later merges and output.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.xml.pack.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QueryDymListResult extends BasePageResult {

	/**
	 * Created empty in the constructor and never replaced, so the size and add methods can rely on
	 * it being non-null.
	 */
	private List<FriendsDymInfo> mDymlist;

	public QueryDymListResult()
	{
		mDymlist = new ArrayList<FriendsDymInfo>();
	}

	public void addItem(FriendsDymInfo dym) {
		mDymlist.add(dym);
	}

	public void addAllItem(List<FriendsDymInfo> list) {
		mDymlist.addAll(list);
	}

	public List<FriendsDymInfo> getDymList() {
		return mDymlist;
	}

	public int getDymListSize() {
		return mDymlist.size();
	}

	@Override
	public void merge(BasePageResult newResult) {
		// Anything that is not a QueryDymListResult, including null, is ignored and leaves this
		// result unchanged.
		if (newResult == null || !(newResult instanceof QueryDymListResult))
			return;

		QueryDymListResult newRet = (QueryDymListResult) newResult;
		// An empty incoming page changes nothing, not even the paging fields, so a blank later
		// response does not move the page index forward.
		if (newRet.getDymListSize() <= 0)
			return;

		// Only a page with a higher index is appended. The same page or an earlier one, for
		// example index 2 arriving after index 3 has been merged, is dropped, so its entries are
		// not added twice.
		if (newResult.getPageIndex() > getPageIndex()) {
			List<FriendsDymInfo> appendlist = ((QueryDymListResult) newResult)
					.getDymList();
			// The incoming list reference is taken first, then the base merge runs, and only after
			// that are the entries appended.
			super.merge(newResult);
			mDymlist.addAll(appendlist);
		}
	}

	/**
	 * A maxItemCount of zero or below writes every entry. A newPageIndex of zero or more replaces
	 * the stored page index in the "page" element; otherwise the stored one is used.
	 */
	public String printXml(int maxItemCount, int newPageIndex)
			throws IllegalArgumentException, IllegalStateException, IOException {

		XmlWriter xmlWriter = new XmlWriter();

		xmlWriter.startDocument("result");
		xmlWriter.writeTextElement(this.getStatus(), "status");
		xmlWriter.writeTextElement(this.getReturnCode(), "returncode");
		xmlWriter.writeTextElement(this.getReturnDesc(), "returndesc");

		xmlWriter.writeTextElement(this.getPageId(), "pgid");
		xmlWriter.writeIntElement(this.getPageCount(), "pcount");
		xmlWriter.writeIntElement(this.getTotal(), "total");
		xmlWriter.writeIntElement(this.getPageSize(), "pgsize");
		if (newPageIndex >= 0) {
			xmlWriter.writeIntElement(newPageIndex, "page");
		} else {
			xmlWriter.writeIntElement(this.getPageIndex(), "page");
		}

		xmlWriter.startTag("dymlist");
		int count = getDymListSize();
		// Caps output at the first maxItemCount entries; for example, 30 stored entries with
		// maxItemCount 20 writes entries 0 to 19.
		if (maxItemCount > 0 && count > maxItemCount)
			count = maxItemCount;
		for (int i = 0; i < count; i++) {
			FriendsDymInfo dym = mDymlist.get(i);
			// A null slot is skipped but still counts toward the cap, so fewer than count dym
			// elements may be written.
			if (dym != null) {
				xmlWriter.startTag("dym");
				xmlWriter.writeTextElement(dym.mId, "id");
				xmlWriter.writeLongElement(dym.mTime, "time");
				xmlWriter.writeTextElement(dym.mName, "name");
				xmlWriter.writeIntElement(dym.mType, "type");
				xmlWriter.writeTextElement(dym.getDymDesc(), "dymdesc");
				xmlWriter.writeTextElement(dym.mWorkId, "workId");
				xmlWriter.writeTextElement(dym.mWorkType, "worktype");
				xmlWriter.writeTextElement(dym.mWorkAuthor, "workauthor");
				xmlWriter.writeIntElement(dym.mFine, "fine");
				xmlWriter.writeTextElement(dym.getAudioUrl(), "audiourl");
				xmlWriter.writeTextElement(dym.getAACUrl(), "aacurl");
				xmlWriter.writeIntElement(dym.mStoreCount, "storecount");
				xmlWriter.writeIntElement(dym.mCommentCount, "commentcount");
				xmlWriter.writeIntElement(dym.mStore, "store");
				xmlWriter.writeIntElement(dym.mCheckstatus, "checkstatus");
				xmlWriter.writeTextElement(dym.mCheckDesc, "checkdesc");
				xmlWriter.writeIntElement(dym.mFriendsType, "friendstype");
				// The author element is always emitted and stays empty when the entry has no
				// author.
				xmlWriter.startTag("author");
				AccountInfo v = dym.mAuthor;
				if (v != null) {
					xmlWriter.writeTextElement(v.mId, "id");
					xmlWriter.writeTextElement(v.mAccount, "account");
					xmlWriter.writeTextElement(v.mNickName, "nickname");
					xmlWriter.writeTextElement(v.mHeadPicUrl, "picurl");
					xmlWriter.writeTextElement(v.mAccType, "acctype");
					xmlWriter.writeTextElement(v.mBgUrl, "bgurl");

					List<BindInfo> binds = v.getBindList();
					// A bindlist element is written only when there is at least one bound account.
					if (binds != null && binds.size() > 0) {
						xmlWriter.startTag("bindlist");
						for (int n = 0; n < binds.size(); n++) {
							BindInfo bind = binds.get(n);
							xmlWriter.startTag("bindinfo");
							xmlWriter.writeTextElement(bind.mId, "id");
							xmlWriter.writeTextElement(bind.mAccount,
									"account");
							xmlWriter.writeTextElement(bind.mNickName,
									"nickname");
							xmlWriter.writeTextElement(bind.mHeadPicUrl,
									"picurl");
							xmlWriter.writeIntElement(bind.mAccType,
									"acctype");
							xmlWriter.endTag("bindinfo");
						}

						xmlWriter.endTag("bindlist");
					}
				}
				xmlWriter.endTag("author");
				// cliplist, like author and sysnote, is always written, and is empty when there
				// are no clips.
				xmlWriter.startTag("cliplist");
				List<ScriptItem> cliplist = dym.mClipList;
				if (cliplist != null) {
					for (int n = 0; n < cliplist.size(); n++) {
						ScriptItem clip = cliplist.get(n);
						xmlWriter.startTag("scriptitem");
						xmlWriter.writeTextElement(clip.getItemId(), "itemid");
						xmlWriter.writeTextElement(clip.getItemName(), "itemname");
						xmlWriter.writeTextElement(clip.getItemText(), "itemtext");
						xmlWriter.writeIntElement(clip.getItemType(), "itemtype");
						xmlWriter.writeTextElement(clip.getItemAudioUrl(),
								"itemaudiourl");
						xmlWriter.writeTextElement(clip.getItemPicUrl(),
								"itempicurl");
						xmlWriter.writeTextElement(clip.getAnchorName(),
								"anchorname");
						xmlWriter.endTag("scriptitem");
					}
				}
				xmlWriter.endTag("cliplist");
				xmlWriter.startTag("sysnote");
				Sysnote note = dym.mSysnote;
				if (note != null) {
					xmlWriter.writeTextElement(note.getType(), "type");
					xmlWriter.writeTextElement(note.getFormat(), "format");
					AccountInfo accountInfo = note.getAuthorInfo();
					// param appears inside sysnote only when a note exists, and is left empty when
					// the note has no author.
					xmlWriter.startTag("param");
					if (accountInfo != null) {
						xmlWriter.writeTextElement(accountInfo.mId, "id");
						xmlWriter.writeTextElement(accountInfo.mAccount,
								"account");
						xmlWriter.writeTextElement(accountInfo.mNickName,
								"nickname");
						xmlWriter
								.writeTextElement(accountInfo.mHeadPicUrl, "picurl");
						xmlWriter.writeTextElement(accountInfo.mAccType,
								"acctype");
						xmlWriter.writeTextElement(accountInfo.mBgUrl,
								"bgurl");
					}
					xmlWriter.endTag("param");
				}
				xmlWriter.endTag("sysnote");
				xmlWriter.endTag("dym");
			}
		}
		xmlWriter.endTag("dymlist");

		// finish() produces the document string that is returned to the caller.
		return xmlWriter.finish();
	}
}
