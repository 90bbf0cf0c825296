/*
 * Renders a list of common questions in which tapping a question toggles its answer. At most one
 * answer is open at a time. Open questions are tracked by id in openQuestionCache, not in the row
 * views, so the state survives row recycling and every row is rebuilt from the set on each redraw.
 * A long press on an answer offers a copy action through the chat presenter.
 */
package com.quavenia.ui.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.im.chat.common.entity.JXCommonQuestion;
import com.quavenia.ui.R;
import com.quavenia.ui.presenter.JXChatPresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JXCommonQuestionListAdapter extends JXBasicAdapter<JXCommonQuestion, ListView> {
	public LayoutInflater mInflater;
	/**
	 * Holds the ids of expanded questions. switchQuestion keeps it at zero or one entry.
	 */
	public Set<String> openQuestionCache = new HashSet<>();
	public JXChatPresenter chatPresenter;

    public JXCommonQuestionListAdapter(Context context, List<JXCommonQuestion> list,JXChatPresenter chatPresenter) {
        super(context, list);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.chatPresenter = chatPresenter;
    }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No view holder is used, so the child views are looked up again on every call.
			convertView = mInflater.inflate(R.layout.jx_common_question_item, null);
		}
		final JXCommonQuestion question = list.get(position);
		RelativeLayout rl_question = (RelativeLayout) convertView.findViewById(R.id.rl_question);
		TextView tv_question = (TextView) convertView.findViewById(R.id.tv_question);
		ImageView img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
		TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
		// Numbering starts at 1: position 0 is shown as "1、" followed by the question text.
		tv_question.setText((position+1)+"、"+question.getQuestion());
		tv_answer.setText(question.getAnswer());
		// Both branches set the visibility and the arrow icon, because a recycled row still
		// carries the previous question's state.
		if (openQuestionCache.contains(question.getId())){
			tv_answer.setVisibility(View.VISIBLE);
			img_arrow.setImageResource(R.drawable.jx_ic_arr_up);
		} else {
			tv_answer.setVisibility(View.GONE);
			img_arrow.setImageResource(R.drawable.jx_ic_arr_down);
		}
		rl_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchQuestion(question.getId());
				// Redraws every row so that the previously open question collapses as well.
				notifyDataSetChanged();
			}
		});

		tv_answer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog is built only when a presenter was given, and every item in it copies
				// the answer. Returning false leaves the long press unconsumed.
				if (chatPresenter != null) {
					final AlertDialog dialog = new AlertDialog.Builder(context).setItems(
							R.array.jx_text_message_operation_item2, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									chatPresenter.copyTextMessage(question.getAnswer());
								}
							}).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
				return false;
			}
		});
        return convertView;
	}

    /**
     * Replaces the contents of the same list in place. Open ids are kept; call removeAllCache to
     * collapse everything.
     */
    public void refresh(List<JXCommonQuestion> noteBookInfoList) {
        list.clear();
        list.addAll(noteBookInfoList);
        notifyDataSetChanged();
    }

	public void removeAllCache() {
		openQuestionCache.clear();
	}

	/**
	 * For example, with {A} open, switchQuestion(B) gives {B}, and calling it again with B gives
	 * {}.
	 */
	public void switchQuestion(String questionId) {
		if(openQuestionCache.contains(questionId)) {
			openQuestionCache.remove(questionId);
		} else {
			openQuestionCache.clear();
			openQuestionCache.add(questionId);
		}
	}

}
