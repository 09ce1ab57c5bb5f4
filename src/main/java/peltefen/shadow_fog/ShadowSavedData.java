/*
 * Holds seven flags and counters for the shadow feature as a level's saved data, writing them to
 * and reading them from an NBT compound under fixed keys. Every setter calls m_77762_ right after
 * assigning its field. get retrieves the instance from a level's DimensionDataStorage by passing
 * NAME together with load and the no-argument constructor.
 */
package peltefen.shadow_fog;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ShadowSavedData extends SavedData {

    /**
     * Name handed to the level's storage in get. It identifies this data as a whole and is
     * separate from the field keys inside the tag.
     */
    private static final String NAME = "shadow_fog_state";

    /**
     * The field initializers are a new instance's starting state, and load falls back to these
     * same values for absent keys. debuffEnabled is the only flag that starts true, and the three
     * long fields start at -1.
     */
    private boolean enabled = false;
    private boolean debuffEnabled = true;
    private boolean shadowSunActive = false;
    private long currentDay = -1;
    private long triggerTick = -1;
    private boolean scheduledManualStart = false;
    private long nextFixedDay = -1;

    public boolean isEnabled()                      { return enabled; }
    /**
     * Each setter calls m_77762_ after the write, even when the new value equals the old one.
     */
    public void    setEnabled(boolean v)            { enabled = v;           m_77762_(); }

    public boolean isDebuffEnabled()                { return debuffEnabled; }
    public void    setDebuffEnabled(boolean v)      { debuffEnabled = v;     m_77762_(); }

    public boolean isShadowSunActive()              { return shadowSunActive; }
    public void    setShadowSunActive(boolean v)    { shadowSunActive = v;   m_77762_(); }

    public long    getCurrentDay()                  { return currentDay; }
    public void    setCurrentDay(long v)            { currentDay = v;        m_77762_(); }

    public long    getTriggerTick()                 { return triggerTick; }
    public void    setTriggerTick(long v)           { triggerTick = v;       m_77762_(); }

    public boolean isScheduledManualStart()         { return scheduledManualStart; }
    public void    setScheduledManualStart(boolean v) { scheduledManualStart = v; m_77762_(); }

    public long    getNextFixedDay()                { return nextFixedDay; }
    public void    setNextFixedDay(long v)          { nextFixedDay = v;      m_77762_(); }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // These keys must stay identical to the ones load reads. Otherwise a saved value comes
        // back as its default.
        tag.m_128379_("enabled", enabled);
        tag.m_128379_("debuffEnabled", debuffEnabled);
        tag.m_128379_("shadowSunActive", shadowSunActive);
        tag.m_128356_("currentDay", currentDay);
        tag.m_128356_("triggerTick", triggerTick);
        tag.m_128379_("scheduledManualStart", scheduledManualStart);
        tag.m_128356_("nextFixedDay", nextFixedDay);
        return tag;
    }

    public static ShadowSavedData load(CompoundTag tag) {
        ShadowSavedData data = new ShadowSavedData();
        // Each read checks m_128441_ first, and a missing key yields the field's initial value.
        // For example, a tag without debuffEnabled loads as true, and one without currentDay loads
        // as -1.
        data.enabled         = tag.m_128441_("enabled") ? tag.m_128471_("enabled") : false;
        data.debuffEnabled   = tag.m_128441_("debuffEnabled") ? tag.m_128471_("debuffEnabled") : true;
        data.shadowSunActive = tag.m_128441_("shadowSunActive") ? tag.m_128471_("shadowSunActive") : false;
        data.currentDay      = tag.m_128441_("currentDay") ? tag.m_128454_("currentDay") : -1;
        data.triggerTick     = tag.m_128441_("triggerTick") ? tag.m_128454_("triggerTick") : -1;
        data.scheduledManualStart = tag.m_128441_("scheduledManualStart") ? tag.m_128471_("scheduledManualStart") : false;
        data.nextFixedDay    = tag.m_128441_("nextFixedDay") ? tag.m_128454_("nextFixedDay") : -1;
        return data;
    }

    public static ShadowSavedData get(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        // The data is per level: callers get whatever is held in the storage of the level they
        // pass in.
        return storage.m_164861_(
                ShadowSavedData::load,
                ShadowSavedData::new,
                NAME
        );
    }
}
