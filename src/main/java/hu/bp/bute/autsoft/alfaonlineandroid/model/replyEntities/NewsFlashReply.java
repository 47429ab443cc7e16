/*
 * Lets Gson parse a top-level JSON array of news flashes straight into a typed list.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.model.replyEntities;

import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.NewsFlash;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * callSuper brings the list elements into equals, hashCode and toString.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuppressWarnings("unused")
@Data
public class NewsFlashReply extends ArrayList<NewsFlash>
{
}
