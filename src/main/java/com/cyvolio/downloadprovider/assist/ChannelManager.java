/*
 * Builds the candidate channels for assisting. The list starts with the last used channel, read
 * lazily from shared preferences, followed by stored PC devices. collectChannels returns at most
 * two entries. mergeChannels can put a given channel first and then folds entries that share a
 * peerId into one, joining their IPs with "|". saveLastChannel updates both the preferences and
 * the in-memory cache that getLastChannel copies from, under the manager's lock.
 */
package com.cyvolio.downloadprovider.assist;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.pc.DeviceNameStore;
import com.cyvolio.pc.PcDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ChannelManager
{
	/**
	 * Cache of the saved channel; null until it is loaded or saved, and never returned directly.
	 */
	private ChannelInfo lastChannel = null;
	public final static String TAG = ChannelManager.class.getSimpleName();
	private List collectChannels()
	{
		List list;
		synchronized (this)
		{
			list = new ArrayList();
			ChannelInfo lastChannel = getLastChannel();
			if (lastChannel != null)
			{
				list.add(lastChannel);
				AssistManager.logInfo(TAG, "combine channel,getLastCh:"+lastChannel.peerId+"/"+lastChannel.ip);
			}
			List storeDev = DeviceNameStore.getInstance().getDevices();
			if (storeDev != null && storeDev.size() > 0)
			{
				// Stops at two entries including the last channel, and skips devices matching it
				// by peer id or IP.
				for (int i = 0; i < storeDev.size() && list.size() < 2; ++i)
				{
					PcDevice pcDevice = (PcDevice)storeDev.get(i);
					if (lastChannel != null && (lastChannel.peerId.equals(pcDevice.getId()) || lastChannel.ip.equals(pcDevice.getIp())))
						continue;
					list.add(new ChannelInfo(pcDevice.getId(), pcDevice.getIp(), pcDevice.getName(), null));
				}
			}
		}
		return list;
	}

	public ChannelInfo getLastChannel()
	{
		synchronized (this)
		{
			if (lastChannel == null)
			{
				SharedPreferences sp = BrothersApplication.instance.getSharedPreferences("assistlastch", Context.MODE_PRIVATE);
				String peerId = sp.getString("assistlastchpeerid", "");
				String ip = sp.getString("assistlastchip", "");
				String ssid = sp.getString("assistlastchssid", "");
				// Peer id and IP must both be non-empty; otherwise the cache stays null and
				// preferences are read again on the next call.
				if (! "".equals(peerId) && ! "".equals(ip))
					lastChannel = new ChannelInfo(peerId, ip, "", ssid);
			}
			ChannelInfo result =  null;
			if (lastChannel == null)
				result = null;
			else
				result = new ChannelInfo(lastChannel.peerId, lastChannel.ip, lastChannel.name, lastChannel.ssid);
			return result;
		}
	}

	public List mergeChannels(List channels, ChannelInfo firstChannel)
	{
		List list;
		// A non-null list is changed in place and returned.
		if (channels == null)
			list = new ArrayList();
		else
			list = channels;
		if (firstChannel != null)
			list.add(0, firstChannel);
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ChannelInfo channel = (ChannelInfo)iterator.next();
			AssistManager.logInfo(TAG, "combine channel,before sort:"+channel.peerId+"/"+channel.ip);
		}
		// 合并peerId相同的通道：IP以"|"拼接，被合并的通道标记为delete
		int size = list.size();
		// Example: [A "1.1", B "2.2", A "1.1|3.3"] becomes [A "1.1|3.3", B "2.2"]; the first entry
		// for each peer id keeps its place and gains the missing IPs in order.
		for (int j = 0; j < size; ++j)
		{
			ChannelInfo kept = (ChannelInfo)list.get(j);
			if ("delete".equals(kept.peerId))
				continue;
			for (int k = j + 1; k < size; ++k)
			{
				ChannelInfo duplicate = (ChannelInfo)list.get(k);
				if ("delete".equals(duplicate.peerId))
					continue;
				if (!kept.peerId.equals(duplicate.peerId))
					continue;
				// The pipe is escaped because split takes a regex.
				String[] ips = duplicate.ip.split("\\|");
				for (int l = 0; l < ips.length; ++l)
				{
					String ip = ips[l];
					if (!Arrays.asList(kept.ip.split("\\|")).contains(ip))
						kept.ip += ("|" + ip);
				}
				duplicate.peerId = "delete";
			}
		}
		// Removal waits until after the pairwise pass so that indexes stay valid while merging.
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ChannelInfo channel = (ChannelInfo)iterator.next();
			if ("delete".equals(channel.peerId))
				iterator.remove();
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ChannelInfo channel = (ChannelInfo)iterator.next();
			AssistManager.logInfo(TAG, "combine channel,after sort:"+channel.peerId+"/"+channel.ip);
		}
		return list;
	}

	public void saveLastChannel(ChannelInfo channel)
	{
		synchronized (this)
		{
			if (channel!= null)
			{
				SharedPreferences sp = BrothersApplication.instance.getSharedPreferences("assistlastch", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("assistlastchpeerid", channel.peerId);
				edit.putString("assistlastchip", channel.ip);
				edit.putString("assistlastchssid", channel.ssid);
				// commit writes synchronously; the cache then holds the caller's object itself.
				edit.commit();
				lastChannel = channel;
			}
		}
	}
	public List getCombinedChannels()
	{
		return mergeChannels(collectChannels(), null);
	}
	public List findChannels(ChannelInfo channel)
	{
		// The given channel is prepended, so up to three entries go into the merge.
		return mergeChannels(collectChannels(), channel);
	}
}
