/*
 * Lists every station in Stations.ALL_STATION as a card in a RecyclerView and forwards taps to
 * registered listeners, passing the row position and the station. When a row is bound, the adapter
 * asks StreamPlayerServiceFacade for the current station and state. The matching row gets the
 * inverted theme colours plus a play icon while playing, or a progress bar in any other state. The
 * facade's initInstance must have run before the first bind, because getInstance throws otherwise.
 */
package de.garromex.mp3radio.viewmodel;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.garromex.mp3radio.R;
import de.garromex.mp3radio.broadcast.StreamPlayerStateBroadcast;
import de.garromex.mp3radio.model.Station;
import de.garromex.mp3radio.model.Stations;
import de.garromex.mp3radio.service.StreamPlayerServiceFacade;
import de.garromex.mp3radio.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.ViewHolder> {

	private static final String TAG = StationsListAdapter.class.getName();

	/**
	 * Held in registration order, and duplicates are allowed, so a listener added twice is
	 * notified twice per tap.
	 */
	private final List<OnStationClickListener> listeners;

	public StationsListAdapter() {
		this.listeners = new ArrayList<>();
	}

	public void addOnStationClickListener(OnStationClickListener listener) {
		Log.v(TAG, "addOnStationClickListener()");
		// Nulls are dropped so fireOnStationClick never calls a null listener.
		if (listener != null)
			this.listeners.add(listener);
	}

	public void removeOnStationClickListener(OnStationClickListener listener) {
		Log.v(TAG, "removeOnStationClickListener()");
		// ArrayList.remove drops only the first matching entry; a listener added twice stays
		// registered once.
		this.listeners.remove(listener);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.v(TAG, "onCreateViewHolder()");
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_station, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Log.v(TAG, "onBindViewHolder()");
		holder.albumImageView.setImageResource(Stations.ALL_STATION.get(position).drawableResId);
		holder.titleTextView.setText(Stations.ALL_STATION.get(position).displayName);
		// A fresh click listener is set on every bind. It reads holder.getLayoutPosition() at tap
		// time rather than the bound position, so the reported station matches where the row
		// currently sits.
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "onClick()");
				fireOnStationClick(holder.getLayoutPosition(), Stations.ALL_STATION.get(holder.getLayoutPosition()));
			}
		});

		// A row counts as current when the playing station's id equals the row position, which
		// relies on each station's id matching its index in ALL_STATION. Each bind reads the
		// sticky broadcast twice.
		if (StreamPlayerServiceFacade.getInstance().getStation().id == position) {
			if (StreamPlayerServiceFacade.getInstance().getState() == StreamPlayerStateBroadcast.StreamPlayerState.PLAYING) {
				holder.playImageView.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.INVISIBLE);
			} else {
				holder.playImageView.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}

			holder.cardView.setCardBackgroundColor(holder.root.getContext().getResources().getColor(R.color.theme_primary));
			holder.titleTextView.setTextAppearance(holder.root.getContext(), R.style.MaterialText_Title_Inverted);
		} else {
			// Both indicators and the normal colours must be reset explicitly, because a recycled
			// holder may still show the highlighted look from its previous row.
			holder.playImageView.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);

			holder.cardView.setCardBackgroundColor(holder.root.getContext().getResources().getColor(R.color.white_background));
			holder.titleTextView.setTextAppearance(holder.root.getContext(), R.style.MaterialText_Title);
		}
	}

	@Override
	public int getItemCount() {
		Log.v(TAG, "getItemCount()");
		// The count comes straight from ALL_STATION, so positions 0 to size-1 are exactly the
		// indexes used in onBindViewHolder.
		return Stations.ALL_STATION.size();
	}

	private void fireOnStationClick(int position, Station station) {
		Log.d(TAG, "fireOnStationClick() - station: " + station.displayName);
		// Listeners run on the thread that delivered the click, in registration order.
		for (OnStationClickListener listener : listeners) {
			listener.onStationClick(position, station);
		}
	}

	/**
	 * Looks up the card's child views once per inflated row, so binding does not have to search
	 * the view hierarchy each time.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		View root;
		CardView cardView;
		ImageView albumImageView;
		TextView titleTextView;
		ProgressBar progressBar;
		ImageView playImageView;

		public ViewHolder(View itemView) {
			super(itemView);

			this.root = itemView;
			this.cardView = (CardView) itemView.findViewById(R.id.cardView);
			this.albumImageView = (ImageView) itemView.findViewById(R.id.albumImageView);
			this.titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
			this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
			this.playImageView = (ImageView) itemView.findViewById(R.id.playImageView);
		}
	}

	public interface OnStationClickListener {
		public void onStationClick(int position, Station station);
	}

}
