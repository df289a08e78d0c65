/*
 * Full programme detail on top of BaseProgram: channel info, images, long description, timeshift
 * and credit lists. Recording state comes from BaseProgram's getRecordings(): isRecordedOnGo and
 * isRecordedOnTV scan its items by platform, and getRecordingType merges both answers.
 * updateFromProgramEpg and updateFromRecording overwrite id, name, channel and times from another
 * object, and the latter also makes that recording the only item.
 */
package com.meldalio.tv.api.model;

import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.util.Util;

import java.util.List;

public class ProgramDetail extends BaseProgram {
	private long channelId;
	private long id;
	private String channelName;
	private String channelLogoUrl;
	private String category;
	private String sponsorLogoUrl;
	private String imageUrl;
	private List<String> imageUrls;
	private String longDescription;
	private Long timeshift;
	private List<String> guests;
	private List<String> moderators;
	private List<String> producents;
	private List<String> scriptWriters;
	private List<String> actors;
	private List<String> directors;

	public ProgramDetail() {
	}

	public long getChannelId() {
		return channelId;
	}

	public long getId() {
		return id;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelLogoUrl() {
		return channelLogoUrl;
	}

	public String getCategory() {
		return category;
	}

	public String getSponsorLogoUrl() {
		return sponsorLogoUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<String> getImageUrls() {
		return Util.removePlaceholderItems(imageUrls);
	}

	public String getDescription() {
		return longDescription;
	}

	public Long getTimeshift() {
		return timeshift;
	}

	public boolean hasTimeShift() {
		// Null and 0 both mean no timeshift: 0 gives false, 3600 gives true.
		return timeshift != null && timeshift > 0;
	}

	public List<String> getGuests() {
		return guests;
	}

	public List<String> getModerators() {
		return moderators;
	}

	public List<String> getProducents() {
		return producents;
	}

	public List<String> getScriptWriters() {
		return scriptWriters;
	}

	public List<String> getActors() {
		return actors;
	}

	public List<String> getDirectors() {
		return directors;
	}

	public boolean isRecordedOnGo() {
		// Only the item list is null-checked here, so getRecordings() itself must be non-null.
		if (getRecordings().getItems() != null)
			for (Recording recording : getRecordings().getItems()) {
				// Constant first, so a recording whose platform is null compares false.
				if (StorageTypeEnum.go.equals(recording.getPlatform())) {
					return true;
				}
			}
		return false;
	}

	public boolean isRecordedOnTV() {
		if (getRecordings().getItems() != null)
			for (Recording recording : getRecordings().getItems()) {
				if (StorageTypeEnum.iptv.equals(recording.getPlatform())) {
					return true;
				}
			}
		return false;
	}

	public StorageTypeEnum getRecordingType() {
		StorageTypeEnum mRecordedOn = null;

		// Each call scans the list again. One go and one iptv recording give goAndIpTv; no match
		// gives null.
		if (isRecordedOnTV() && isRecordedOnGo()) {
			mRecordedOn = StorageTypeEnum.goAndIpTv;
		} else if (isRecordedOnGo()) {
			mRecordedOn = StorageTypeEnum.go;
		} else if (isRecordedOnTV()) {
			mRecordedOn = StorageTypeEnum.iptv;
		}

		return mRecordedOn;
	}

	public long getRecordingStartTime() {
		if (getRecordings() != null && getRecordings().getItems() != null) {
			// Returns the first recording's start time; a missing or empty list gives 0.
			for (Recording recording : getRecordings().getItems()) {
				return recording.getStartTime();
			}
		}
		return 0;
	}

	public void updateFromProgramEpg(ProgramEpg programEpg) {
		id = programEpg.getId();
		setName(programEpg.getName());
		setLive(programEpg.isPlayable());
		channelId = programEpg.getChannelId();
		// start and end are BaseProgram fields written directly from programEpg's millisecond
		// values.
		start = programEpg.getStartInMillis();
		end = programEpg.getEndInMillis();

	}

	public void updateFromRecording(Recording recording) {
		id = recording.getProgramId();
		setName(recording.getTitle());
		channelId = recording.getChannelId();
		start = recording.getStartTime();
		end = recording.getEndTime();

		// setting recording as the only recording
		getRecordings().getItems().clear();
		// Both clear and add mutate the list from getRecordings().getItems(), so it must be
		// non-null and modifiable.
		getRecordings().getItems().add(recording);
	}
}
