package com.obmemex.nowplayer.programs;

import android.content.Context;
import android.util.Log;

import com.obmemex.nowplayer.utils.JSONZip;
import com.obmemex.nowplayer.utils.SettingLanguage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The live channels' programme guide, read from the EPG JSON zip: one file a channel,
 * {@code <language>/<channelId>.json}, holding {@code {"program":[{"key","name","start","end"}]}}
 * with the start and end in epoch milliseconds, in time order. Each channel is parsed once and
 * kept until clearEPGData.
 */
public class EPGData {
	private static EPGData instance;

	private final HashMap<String, ArrayList<EPGProgram>> programsByChannel = new HashMap<String, ArrayList<EPGProgram>>();

	public static class EPGProgram {
		private String key;
		private String name;
		private long start;
		private long end;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getName() {
			return name;
		}

		/** e.g. "21:30" */
		public String getStartTime() {
			return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(start));
		}

		public String getEndTime() {
			return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(end));
		}

		/** The day the programme starts, e.g. "2024-05-31". */
		public String getDate() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(start));
		}
	}

	public static void initInstance() {
		if (instance == null) {
			instance = new EPGData();
		}
	}

	public static EPGData getInstance() {
		return instance;
	}

	public synchronized void clearEPGData() {
		programsByChannel.clear();
	}

	/** A new list of the channel's programmes (empty when the guide has none). */
	public synchronized ArrayList<EPGProgram> getAllProgramsForChannel(Context context, String channelId) {
		ArrayList<EPGProgram> programs = programsByChannel.get(channelId);
		if (programs == null) {
			programs = parse(context, channelId);
			if (!programs.isEmpty()) {
				programsByChannel.put(channelId, programs);
			}
		}
		return new ArrayList<EPGProgram>(programs);
	}

	/** The programme on the channel at the time, or null. */
	public EPGProgram getProgramByChannelAndTime(Context context, String channelId, long time) {
		for (EPGProgram p : getAllProgramsForChannel(context, channelId)) {
			if (p.start <= time && time < p.end) {
				return p;
			}
		}
		return null;
	}

	private ArrayList<EPGProgram> parse(Context context, String channelId) {
		ArrayList<EPGProgram> programs = new ArrayList<EPGProgram>();
		String language = SettingLanguage.getCurrentLanguage().substring(0, 2).toLowerCase();
		String json = new JSONZip(context).getJSONData(JSONZip.ZipType.EPG, String.format("%1$s/%2$s.json", language, channelId));
		if (json == null) {
			return programs;
		}
		try {
			JSONArray array = new JSONObject(json).getJSONArray("program");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				EPGProgram p = new EPGProgram();
				p.key = o.getString("key");
				p.name = o.getString("name");
				p.start = o.getLong("start");
				p.end = o.getLong("end");
				programs.add(p);
			}
		} catch (JSONException e) {
			Log.e("EPGData", "cannot parse the guide of channel " + channelId, e);
		}
		return programs;
	}
}
