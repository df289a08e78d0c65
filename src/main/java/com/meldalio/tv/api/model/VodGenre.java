package com.meldalio.tv.api.model;

/**
 * VOD genre: the same record as an asset's category (title shown to the user, name for analytics,
 * img the genre picture).
 */
public class VodGenre extends BaseVodEntity.Category {
}
