package com.cyvolio.downloadprovider.assist;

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
	private ChannelInfo lastChannel = null;
	public final static String TAG = ChannelManager.class.getSimpleName();
	/**
	 * Returns at most two channels: the last used one first, then stored devices that match it by
	 * neither peerId nor IP.
	 */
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

	/**
	 * Loaded from preferences once, only when both peerId and IP are non-empty; a copy is returned
	 * so callers that edit it leave the cache intact.
	 */
	public ChannelInfo getLastChannel()
	{
		synchronized (this)
		{
			if (lastChannel == null)
			{
				SharedPreferences sp = BrothersApplication.instance.getSharedPreferences("assistlastch", 0);
				String peerId = sp.getString("assistlastchpeerid", "");
				String ip = sp.getString("assistlastchip", "");
				String ssid = sp.getString("assistlastchssid", "");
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

	/**
	 * Edits the given list and its ChannelInfo objects in place; firstChannel goes to the head so
	 * it absorbs later duplicates.
	 */
	public List mergeChannels(List channels, ChannelInfo firstChannel)
	{
		List list;
		if (channels == null)
			list = new ArrayList();
		else
			list = channels;
		if (firstChannel != null)
			list.add(0, firstChannel);
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ChannelInfo x = (ChannelInfo)iterator.next();
			AssistManager.logInfo(TAG, "combine channel,before sort:"+x.peerId+"/"+x.ip);
		}
		// 合并peerId相同的通道：IP以"|"拼接，被合并的通道标记为delete
		int size = list.size();
		for (int j = 0; j < size; ++j)
		{
			ChannelInfo channelInfo1 = (ChannelInfo)list.get(j);
			if ("delete".equals(channelInfo1.peerId))
				continue;
			for (int k = j + 1; k < size; ++k)
			{
				ChannelInfo channelInfo2 = (ChannelInfo)list.get(k);
				if ("delete".equals(channelInfo2.peerId))
					continue;
				if (!channelInfo1.peerId.equals(channelInfo2.peerId))
					continue;
				// Adds only IPs not already present, so "a|b" merged with "b|c" gives "a|b|c".
				String[] strips = channelInfo2.ip.split("\\|");
				for (int l = 0; l < strips.length; ++l)
				{
					String strip = strips[l];
					if (!Arrays.asList(channelInfo1.ip.split("\\|")).contains(strip))
						channelInfo1.ip += ("|" + strip);
				}
				// Marked rather than removed so indices stay valid while looping; marked entries
				// are dropped below.
				channelInfo2.peerId = "delete";
			}
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ChannelInfo channelInfo2 = (ChannelInfo)iterator.next();
			if ("delete".equals(channelInfo2.peerId))
				iterator.remove();
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			ChannelInfo x = (ChannelInfo)iterator.next();
			AssistManager.logInfo(TAG, "combine channel,after sort:"+x.peerId+"/"+x.ip);
		}
		return list;
	}

	public void saveLastChannel(ChannelInfo pci)
	{
		synchronized (this)
		{
			if (pci!= null)
			{
				SharedPreferences sp = BrothersApplication.instance.getSharedPreferences("assistlastch", 0);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("assistlastchpeerid", pci.peerId);
				edit.putString("assistlastchip", pci.ip);
				edit.putString("assistlastchssid", pci.ssid);
				// commit writes synchronously before the cache is updated.
				edit.commit();
				lastChannel = pci;
			}
		}
	}
	public List getCombinedChannels()
	{
		return mergeChannels(collectChannels(), (ChannelInfo)null);
	}
	public List findChannels(ChannelInfo pci)
	{
		return mergeChannels(collectChannels(), pci);
	}
}
