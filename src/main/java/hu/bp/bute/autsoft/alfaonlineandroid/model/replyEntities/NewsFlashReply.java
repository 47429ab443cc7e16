package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.NewsFlash;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Extends ArrayList so a top-level JSON array maps straight onto it.
 */
@EqualsAndHashCode(callSuper = false)
@SuppressWarnings("unused")
@Data
public class NewsFlashReply extends ArrayList<NewsFlash>
{
}
