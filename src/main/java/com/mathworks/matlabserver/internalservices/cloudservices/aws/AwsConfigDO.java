/*
 * Holds one set of cloud settings for volumes, machine instances, networking, time limits and
 * tags, along with a version number and two strategy choices. Every field is read and written
 * through plain accessors with no checks, so null strings, zero counts and any int are stored as
 * given. clone copies all fields and gives the copy its own version holder, while equals and
 * hashCode compare every instance field, with version compared by its held value. A new field has
 * to be added to equals, hashCode and toString for the three to stay consistent.
 */
package com.mathworks.matlabserver.internalservices.cloudservices.aws;

import com.mathworks.matlabserver.internalservices.cloudservices.CloudConfig;
import com.mathworks.matlabserver.internalservices.common.VersionedModel;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The AWS configuration DO.
 */
public final class AwsConfigDO
implements Serializable, Cloneable, CloudConfig, VersionedModel {

    /**
     * Fixed at 1; since the class is Serializable, changing it makes instances serialized under
     * the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String regionEndpoint;

    private String volumeSnapshotID;

    /**
     * Kept as a String, not a number, so equals compares text and "8" and "08" count as different
     * sizes.
     */
    private String volumeSize;

    private String volumeZone;

    private String volumeType;

    /**
     * Starts at 0 and is stored as given; nothing here ties it to volumeType.
     */
    private int volumeIops;

    private String deviceAttachPoint;

    private String vpcSubnetId;

    /**
     * Its accessors are named isVPCEnabled and setVPCEnabled, so JavaBeans introspection sees a
     * property called VPCEnabled.
     */
    private boolean isVPCEnabled;

    private String machineImage;

    private String instanceType;

    private String instanceKeyName;

    private String instanceUserData;

    private String instanceSecurityGroup;

    /**
     * Starts at 0; nothing here compares it against any machine count.
     */
    private int maxInstanceCount;

    /**
     * The four timeouts start at 0 and are plain ints; no unit or range is enforced here.
     */
    private int createMachineTimeout = 0;

    private int createVolumeTimeout = 0;

    private int terminateMachineTimeout = 0;

    private int terminateVolumeTimeout = 0;

    /**
     * A single String; any structure inside it is not parsed here.
     */
    private String instanceTags;

    /**
     * Reads and writes of the version go through this AtomicLong, so each get and set is atomic on
     * its own. clone gives the copy its own instance holding the same value.
     */
    private AtomicLong version = new AtomicLong();

    private String instanceReservationPlatform;

    /**
     * May stay null; equals compares it by reference and hashCode maps null to 0.
     */
    private CreateMachinesStrategy createMachinesStrategy;

    private ZoneSelectionStrategyEnum zoneSelectionStrategy;

    /**
     * Create machine strategy. Note that CreateMachinesStrategy is deprecated.
     */
    @Deprecated
    public enum CreateMachinesStrategy {
        /**
         * The type is deprecated, so code naming these constants gets a deprecation warning.
         */
        WAIT_FOR_RUNNING_STRATEGY,
        NO_WAIT_STRATEGY
    }

    /*
     * How to select a zone for creating a new instance.
     */
    public enum ZoneSelectionStrategyEnum {
        /**
         * The field holding one of these three choices is null until set.
         */
        SIMPLE_STRATEGY,
        ROUND_ROBIN_STRATEGY,
        AVAILABLE_RESERVATION_STRATEGY
    }

    public int getCreateMachineTimeout() {
        return this.createMachineTimeout;
    }

    public void setCreateMachineTimeout(int createMachineTimeout) {
        this.createMachineTimeout = createMachineTimeout;
    }

    public int getCreateVolumeTimeout() {
        return this.createVolumeTimeout;
    }

    public void setCreateVolumeTimeout(int createVolumeTimeout) {
        this.createVolumeTimeout = createVolumeTimeout;
    }

    public int getTerminateMachineTimeout() {
        return this.terminateMachineTimeout;
    }

    public void setTerminateMachineTimeout(int terminateMachineTimeout) {
        this.terminateMachineTimeout = terminateMachineTimeout;
    }

    public int getTerminateVolumeTimeout() {
        return this.terminateVolumeTimeout;
    }

    /**
     * Stores the argument with no check, so a negative value is kept as given.
     */
    public void setTerminateVolumeTimeout(int termianateVolumeTimeout) {
        this.terminateVolumeTimeout = termianateVolumeTimeout;
    }

    public int getMaxInstanceCount() {
        return this.maxInstanceCount;
    }

    public void setMaxInstanceCount(int maxInstanceCount) {
        this.maxInstanceCount = maxInstanceCount;
    }

    public String getInstanceUserData() {
        return this.instanceUserData;
    }

    public void setInstanceUserData(String instanceUserData) {
        this.instanceUserData = instanceUserData;
    }

    public String getInstanceSecurityGroup() {
        return this.instanceSecurityGroup;
    }

    public void setInstanceSecurityGroup(String instanceSecurityGroup) {
        this.instanceSecurityGroup = instanceSecurityGroup;
    }

    public String getDeviceAttachPoint() {
        return this.deviceAttachPoint;
    }

    public void setDeviceAttachPoint(String deviceAttachPoint) {
        this.deviceAttachPoint = deviceAttachPoint;
    }

    public String getVolumeSnapshotID() {
        return this.volumeSnapshotID;
    }

    public void setVolumeSnapshotID(String volumeSnapshotID) {
        this.volumeSnapshotID = volumeSnapshotID;
    }

    public String getVolumeSize() {
        return this.volumeSize;
    }

    public void setVolumeSize(String volumeSize) {
        this.volumeSize = volumeSize;
    }

    public String getVolumeZone() {
        return this.volumeZone;
    }

    public void setVolumeZone(String volumeZone) {
        this.volumeZone = volumeZone;
    }

    public String getVolumeType() {
        return this.volumeType;
    }

    public void setVolumeType(String volumeType) {
        this.volumeType = volumeType;
    }

    public int getVolumeIops() {
        return this.volumeIops;
    }

    public void setVolumeIops(int volumeIops) {
        this.volumeIops = volumeIops;
    }

    public String getMachineImage() {
        return this.machineImage;
    }

    public void setMachineImage(String machineImage) {
        this.machineImage = machineImage;
    }

    public String getInstanceType() {
        return this.instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public String getInstanceKeyName() {
        return this.instanceKeyName;
    }

    public void setInstanceKeyName(String instanceKeyName) {
        this.instanceKeyName = instanceKeyName;
    }

    public String getInstanceTags() {
        return this.instanceTags;
    }

    public void setInstanceTags(String instanceTags) {
        this.instanceTags = instanceTags;
    }

    public boolean isVPCEnabled() {
        return this.isVPCEnabled;
    }

    /**
     * Replaces the flag only; vpcSubnetId is set separately and may stay null while the flag is
     * true.
     */
    public void setVPCEnabled(boolean isVPCEnabled) {
        this.isVPCEnabled = isVPCEnabled;
    }

    public String getVPCSubnetId() {
        return this.vpcSubnetId;
    }

    public void setVPCSubnetId(String vpcSubnetId) {
        this.vpcSubnetId = vpcSubnetId;
    }

    /**
     * Object.clone makes a shallow copy. The copy then gets its own version AtomicLong, so
     * setVersion on either one does not change the version seen by the other.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies each field as is, so the copy and the original refer to the same
            // strings and enum constants, which cannot change.
            AwsConfigDO copy = (AwsConfigDO) super.clone();
            // The null check keeps this line from throwing if version is null; otherwise the copy
            // starts from the same number, for example 7 in both.
            copy.version = version != null ? new AtomicLong(version.get()) : null;
            // The return type is Object, so callers cast the result back to AwsConfigDO.
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here and this branch
            // does not run.
            return null;
        }
    }

    public String getRegionEndpoint() {
        return regionEndpoint;
    }

    public void setRegionEndpoint(String regionEndpoint) {
        this.regionEndpoint = regionEndpoint;
    }

    /**
     * @return the createMachinesStrategy, which is deprecated.
     */
    public CreateMachinesStrategy getCreateMachinesStrategy() {
        return createMachinesStrategy;
    }

    /**
     * @param createMachinesStrategy
     *            the createMachinesStrategy to set, which is deprecated.
     */
    public void setCreateMachinesStrategy(
            CreateMachinesStrategy createMachinesStrategy) {
        this.createMachinesStrategy = createMachinesStrategy;
    }

    /**
     * @return the zoneSelectionStrategy
     */
    public ZoneSelectionStrategyEnum getZoneSelectionStrategy() {
        return zoneSelectionStrategy;
    }

    /**
     * @param zoneSelectionStrategy
     *            the zoneSelectionStrategy to set
     */
    public void setZoneSelectionStrategy(
            ZoneSelectionStrategyEnum zoneSelectionStrategy) {
        // Null clears the choice; nothing here falls back to a default strategy.
        this.zoneSelectionStrategy = zoneSelectionStrategy;
    }

    /**
     * @return the instanceReservationPlatform
     */
    public String getInstanceReservationPlatform() {
        return instanceReservationPlatform;
    }

    /**
     * @param instanceReservationPlatform
     *            The instanceReservationPlatform to set
     */
    public void setInstanceReservationPlatform(String instanceReservationPlatform) {
        this.instanceReservationPlatform = instanceReservationPlatform;
    }

    @Override
    public long getVersion() {
        // Reads the held number; the field starts as a new AtomicLong holding 0, so a fresh object
        // reports version 0.
        return this.version.get();
    }

    @Override
    public void setVersion(long version) {
        // Overwrites the value in this object's AtomicLong instead of replacing the holder.
        this.version.set(version);
    }

    @Override
    public String toString() {
        // version is concatenated as the AtomicLong itself, whose toString prints the held number,
        // giving for example version=3.
        return "AwsConfigDO{" +
                "regionEndpoint='" + regionEndpoint + '\'' +
                ", volumeSnapshotID='" + volumeSnapshotID + '\'' +
                ", volumeSize='" + volumeSize + '\'' +
                ", volumeZone='" + volumeZone + '\'' +
                ", volumeType='" + volumeType + '\'' +
                ", volumeIops=" + volumeIops +
                ", deviceAttachPoint='" + deviceAttachPoint + '\'' +
                ", vpcSubnetId='" + vpcSubnetId + '\'' +
                ", isVPCEnabled=" + isVPCEnabled +
                ", machineImage='" + machineImage + '\'' +
                ", instanceType='" + instanceType + '\'' +
                ", instanceKeyName='" + instanceKeyName + '\'' +
                ", instanceUserData='" + instanceUserData + '\'' +
                ", instanceSecurityGroup='" + instanceSecurityGroup + '\'' +
                ", maxInstanceCount=" + maxInstanceCount +
                ", createMachineTimeout=" + createMachineTimeout +
                ", createVolumeTimeout=" + createVolumeTimeout +
                ", terminateMachineTimeout=" + terminateMachineTimeout +
                ", terminateVolumeTimeout=" + terminateVolumeTimeout +
                ", instanceTags='" + instanceTags + '\'' +
                ", version=" + version +
                ", instanceReservationPlatform='" + instanceReservationPlatform + '\'' +
                ", createMachinesStrategy=" + createMachinesStrategy +
                ", zoneSelectionStrategy=" + zoneSelectionStrategy +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once; null or any other class returns false.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AwsConfigDO that = (AwsConfigDO) o;

        // The primitive fields compare with !=, and a difference in any one ends the check at
        // once.
        if (createMachineTimeout != that.createMachineTimeout) return false;
        if (createVolumeTimeout != that.createVolumeTimeout) return false;
        if (isVPCEnabled != that.isVPCEnabled) return false;
        if (maxInstanceCount != that.maxInstanceCount) return false;
        if (terminateMachineTimeout != that.terminateMachineTimeout) return false;
        if (terminateVolumeTimeout != that.terminateVolumeTimeout) return false;
        if (volumeIops != that.volumeIops) return false;
        // Enum constants are singletons, so != on the references is the value comparison and also
        // treats two nulls as equal.
        if (createMachinesStrategy != that.createMachinesStrategy) return false;
        // Each string check treats two nulls as equal, null against any text as different, and
        // otherwise uses String.equals, which is case-sensitive.
        if (deviceAttachPoint != null ? !deviceAttachPoint.equals(that.deviceAttachPoint) : that.deviceAttachPoint != null)
            return false;
        if (instanceKeyName != null ? !instanceKeyName.equals(that.instanceKeyName) : that.instanceKeyName != null)
            return false;
        if (instanceReservationPlatform != null ? !instanceReservationPlatform.equals(that.instanceReservationPlatform) : that.instanceReservationPlatform != null)
            return false;
        if (instanceSecurityGroup != null ? !instanceSecurityGroup.equals(that.instanceSecurityGroup) : that.instanceSecurityGroup != null)
            return false;
        if (instanceTags != null ? !instanceTags.equals(that.instanceTags) : that.instanceTags != null)
            return false;
        if (instanceType != null ? !instanceType.equals(that.instanceType) : that.instanceType != null)
            return false;
        if (instanceUserData != null ? !instanceUserData.equals(that.instanceUserData) : that.instanceUserData != null)
            return false;
        if (machineImage != null ? !machineImage.equals(that.machineImage) : that.machineImage != null)
            return false;
        if (regionEndpoint != null ? !regionEndpoint.equals(that.regionEndpoint) : that.regionEndpoint != null)
            return false;
        // AtomicLong has identity equality, so compare the held values
        if (version != null ? (that.version == null || version.get() != that.version.get()) : that.version != null) return false;
        if (volumeSize != null ? !volumeSize.equals(that.volumeSize) : that.volumeSize != null)
            return false;
        if (volumeSnapshotID != null ? !volumeSnapshotID.equals(that.volumeSnapshotID) : that.volumeSnapshotID != null)
            return false;
        if (volumeType != null ? !volumeType.equals(that.volumeType) : that.volumeType != null)
            return false;
        if (volumeZone != null ? !volumeZone.equals(that.volumeZone) : that.volumeZone != null)
            return false;
        if (vpcSubnetId != null ? !vpcSubnetId.equals(that.vpcSubnetId) : that.vpcSubnetId != null)
            return false;
        // With the checks above, all 24 instance fields take part, the same fields hashCode folds
        // in, so equal objects get equal hashes.
        if (zoneSelectionStrategy != that.zoneSelectionStrategy) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from regionEndpoint and, for each later field in declaration order, multiplies by
        // 31 and adds that field's hash, with null counting as 0; int overflow just wraps.
        int result = regionEndpoint != null ? regionEndpoint.hashCode() : 0;
        result = 31 * result + (volumeSnapshotID != null ? volumeSnapshotID.hashCode() : 0);
        result = 31 * result + (volumeSize != null ? volumeSize.hashCode() : 0);
        result = 31 * result + (volumeZone != null ? volumeZone.hashCode() : 0);
        result = 31 * result + (volumeType != null ? volumeType.hashCode() : 0);
        // Int fields are added as their own value; with every earlier field null or zero,
        // volumeIops 3 leaves result 3 right after this step.
        result = 31 * result + volumeIops;
        result = 31 * result + (deviceAttachPoint != null ? deviceAttachPoint.hashCode() : 0);
        result = 31 * result + (vpcSubnetId != null ? vpcSubnetId.hashCode() : 0);
        // The boolean adds 1 when true and 0 when false.
        result = 31 * result + (isVPCEnabled ? 1 : 0);
        result = 31 * result + (machineImage != null ? machineImage.hashCode() : 0);
        result = 31 * result + (instanceType != null ? instanceType.hashCode() : 0);
        result = 31 * result + (instanceKeyName != null ? instanceKeyName.hashCode() : 0);
        result = 31 * result + (instanceUserData != null ? instanceUserData.hashCode() : 0);
        result = 31 * result + (instanceSecurityGroup != null ? instanceSecurityGroup.hashCode() : 0);
        result = 31 * result + maxInstanceCount;
        result = 31 * result + createMachineTimeout;
        result = 31 * result + createVolumeTimeout;
        result = 31 * result + terminateMachineTimeout;
        result = 31 * result + terminateVolumeTimeout;
        result = 31 * result + (instanceTags != null ? instanceTags.hashCode() : 0);
        // Hashes the held long, which folds its high half into its low half: version 5 gives 5,
        // while version 4294967296 (2^32) gives 1.
        result = 31 * result + (version != null ? Long.valueOf(version.get()).hashCode() : 0);
        result = 31 * result + (instanceReservationPlatform != null ? instanceReservationPlatform.hashCode() : 0);
        // An enum's hashCode is the identity hash of its constant, so the result can differ
        // between JVM runs for the same settings, though equal objects still hash alike within one
        // run.
        result = 31 * result + (createMachinesStrategy != null ? createMachinesStrategy.hashCode() : 0);
        result = 31 * result + (zoneSelectionStrategy != null ? zoneSelectionStrategy.hashCode() : 0);
        return result;
    }
}
