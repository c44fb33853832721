/*
 * Mutable holder pairing a date with a vehicle report and a flag for whether the entry has been
 * initialized.
 */
package com.prolificinteractive.materialcalendarview;

import com.telmenex.klicenservice.model.VehicleReport;

import java.util.Date;

public class DayMileage
{

	private Date date;
	/**
	 * Independent of vehicleReport and false by default. Nothing here sets it, so callers must set
	 * it themselves.
	 */
	private boolean isInitialized;
	private VehicleReport vehicleReport;
	public Date getDate()
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}
	public boolean isInitialized()
	{
		return isInitialized;
	}
	public void setIsInitialized(boolean isInitialized)
	{
		this.isInitialized = isInitialized;
	}
	public VehicleReport getVehicleReport()
	{
		return vehicleReport;
	}
	public void setVehicleReport(VehicleReport vehicleReport)
	{
		this.vehicleReport = vehicleReport;
	}
	
}
